// Replacement for the magicshow library: a label that counts seconds down, then reports the end.
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountdownView extends TextView {
    private Listener mListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // "" hides the label.
    public void setSecond(String second) {
        setText(second);
        setVisibility(second.isEmpty() ? INVISIBLE : VISIBLE);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void downSecond(int second) {
        setSecond(String.valueOf(second));
        postDelayed(() -> {
            if (second > 1) {
                downSecond(second - 1);
            } else {
                setSecond("");
                mListener.onFinish();
            }
        }, 1000);
    }

    public interface Listener {
        void onFinish();
    }
}
