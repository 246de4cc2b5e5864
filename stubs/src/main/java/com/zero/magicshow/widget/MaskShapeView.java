// Replacement for the magicshow library: an ImageView whose picture is clipped to the alpha of a shape bitmap.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskShapeView extends ImageView {
    private final Paint mMaskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();
    private Bitmap mMask, mLayer;

    public MaskShapeView(Context context) {
        super(context);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public MaskShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    // The shape is stretched over the view; null shows the whole picture.
    public void setMaskShape(Bitmap mask) {
        mMask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMask == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        if (mLayer == null || mLayer.getWidth() != getWidth() || mLayer.getHeight() != getHeight()) {
            mLayer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            mLayer.eraseColor(Color.TRANSPARENT);
        }
        Canvas layer = new Canvas(mLayer);
        super.onDraw(layer);
        mDst.set(0, 0, getWidth(), getHeight());
        layer.drawBitmap(mMask, null, mDst, mMaskPaint);
        canvas.drawBitmap(mLayer, 0, 0, null);
    }
}
