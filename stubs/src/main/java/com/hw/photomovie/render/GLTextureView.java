// Stand-in for the PhotoMovie GL texture view (no GL here): a plain View showing the renderer's current frame.
package com.hw.photomovie.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class GLTextureView extends View {
    GLSurfaceMovieRenderer renderer;
    private Bitmap frame;
    private boolean paused;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    public void onPause() {
        paused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer == null || paused || getWidth() == 0 || getHeight() == 0) return;
        if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight()) {
            frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        renderer.drawFrame(frame, renderer.time);
        canvas.drawBitmap(frame, 0, 0, null);
    }
}
