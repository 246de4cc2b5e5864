/*
 * An ImageView whose measured height follows its drawable's aspect ratio at the width it is
 * offered, falling back to normal measuring when no drawable is set.
 */
package com.torteren.album.ifive.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the drawable's aspect ratio at the given width
        Drawable drawable =getDrawable();
        if (drawable != null) {
            // The width comes from the spec's size whatever its mode, and the height spec is
            // ignored.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 with an intrinsic size of 400x300 gives 1080*300/400 = 810,
            // and ceil rounds any fraction up.
            int parentHeight = (int) Math.ceil((float) parentWidth * drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(parentWidth, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
