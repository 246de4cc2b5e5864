// Stand-in for the camera device: a preview view showing a drawn frame through the current filter.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zero.magicshow.common.iface.InitFilterListener;
import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.core.filter.CpuFilter;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends View {
    private static final int FRAME_WIDTH = 720;
    private final CameraEngine2 mEngine = new CameraEngine2(this);
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();
    private MagicFilterType mFilter = MagicFilterType.NONE;
    private float mRatio = 16f / 9f;
    boolean mBack = true;
    private Bitmap mShown;
    private InitFilterListener mInitListener;
    TakePhotoListener mTakePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    public MagicCameraView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty body: this stub is a plain View with no surface, so nothing is stacked as
     * SurfaceView.setZOrderOnTop would.
     */
    public void setZOrderOnTop(boolean onTop) {
    }

    // height / width of the captured frame
    public void setRatio(float ratio) {
        mRatio = ratio;
        refresh();
    }

    public void setIsBackCamera(boolean back) {
        mBack = back;
        refresh();
    }

    public void setFilter(MagicFilterType type) {
        mFilter = type;
        refresh();
    }

    // Returns true when the front camera is now active.
    public boolean switchCamera() {
        mBack = !mBack;
        refresh();
        return !mBack;
    }

    public void setInitFilterListener(InitFilterListener listener) {
        mInitListener = listener;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        mTakePhotoListener = listener;
    }

    public CameraEngine2 getCameraEngine2() {
        return mEngine;
    }

    private void refresh() {
        mShown = null;
        invalidate();
    }

    // The "sensor" frame: a colour gradient with a bright disc, different per camera, then the filter.
    Bitmap frame() {
        int w = FRAME_WIDTH, h = Math.max(1, Math.round(FRAME_WIDTH * mRatio));
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float fx = x / (float) w, fy = y / (float) h, dx = x - w / 2f, dy = y - h * 0.4f;
                px[y * w + x] = dx * dx + dy * dy < w * w / 25f ? 0xFFFFE8A0 : mBack
                        ? Color.rgb((int) (40 + 180 * fx), (int) (90 + 120 * fy), (int) (200 - 120 * fy))
                        : Color.rgb((int) (200 - 120 * fy), (int) (60 + 100 * fx), (int) (170 + 60 * fy));
            }
        }
        return CpuFilter.apply(px, w, h, mFilter, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInitListener != null) post(mInitListener::onInitFilter);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShown == null) mShown = frame();
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(mShown, null, mDst, mPaint);
    }
}
