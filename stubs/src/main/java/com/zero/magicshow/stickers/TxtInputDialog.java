// Replacement for the magicshow library: a dialog to type a text sticker's text; OK does not close it.
package com.zero.magicshow.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zero.magicshow.R;

public class TxtInputDialog extends Dialog {
    private final EditText mInput;
    private ClickListener mListener;

    public TxtInputDialog(Context context) {
        super(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        mInput = new EditText(context);
        mInput.setId(R.id.magic_txt_input);
        mInput.setHint("请输入文字");
        Button sure = new Button(context);
        sure.setId(R.id.magic_txt_sure);
        sure.setText("确定");
        sure.setOnClickListener(v -> mListener.onSureClick(this));
        root.addView(mInput);
        root.addView(sure);
        setContentView(root);
    }

    public TxtInputDialog setClickListener(ClickListener listener) {
        mListener = listener;
        return this;
    }

    public String getContent() {
        return mInput.getText().toString();
    }

    public interface ClickListener {
        void onSureClick(TxtInputDialog dialog);
    }
}
