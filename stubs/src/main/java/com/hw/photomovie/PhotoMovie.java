// Replacement for the PhotoMovie movie model (not served here): one segment per photo, entered with the movie's transition.
package com.hw.photomovie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.hw.photomovie.model.PhotoData;
import com.hw.photomovie.model.PhotoSource;

import java.util.ArrayList;
import java.util.List;

public class PhotoMovie<T> {
    static final int SEGMENT_MS = 3000, TRANSITION_MS = 800;
    private final PhotoSource source;
    private final PhotoMovieFactory.PhotoMovieType type;
    final List<PhotoData> photos;

    PhotoMovie(PhotoSource source, PhotoMovieFactory.PhotoMovieType type) {
        this.source = source;
        this.type = type;
        photos = new ArrayList<>(source.getPhotos());
    }

    public PhotoSource getPhotoSource() {
        return source;
    }

    public int getDuration() {
        return photos.size() * SEGMENT_MS;
    }

    /** Draws the picture shown at the given time into a w×h canvas. */
    public void draw(Canvas c, int w, int h, int ms) {
        c.drawColor(Color.BLACK);
        if (photos.isEmpty()) return;
        int i = Math.max(0, Math.min(ms / SEGMENT_MS, photos.size() - 1));
        float p = Math.max(0, Math.min(1f, (ms - i * SEGMENT_MS) / (float) TRANSITION_MS)), q = 1 - p;
        Bitmap cur = photos.get(i).getBitmap();
        if (i > 0 && p < 1) draw(c, photos.get(i - 1).getBitmap(), w, h, 1, 0, 0, 255);
        int alpha = (int) (255 * p);
        switch (type) {
            case HORIZONTAL_TRANS:
                draw(c, cur, w, h, 1, q * w, 0, 255);
                break;
            case VERTICAL_TRANS:
                draw(c, cur, w, h, 1, 0, q * h, 255);
                break;
            case SCALE_TRANS:
                int[] dir = {1, 0, -1, 0};
                draw(c, cur, w, h, .6f + .4f * p, dir[i % 4] * q * w, dir[(i + 3) % 4] * q * h, alpha);
                break;
            case WINDOW:
                for (int k = 0; k < 2; k++) {
                    c.save();
                    c.clipRect(0, k * h / 2f, w, (k + 1) * h / 2f);
                    draw(c, cur, w, h, 1, (2 * k - 1) * q * w, 0, 255);
                    c.restore();
                }
                break;
            case GRADIENT:
                draw(c, cur, w, h, .3f + .7f * p, 0, 0, alpha);
                break;
            case SCALE:
                draw(c, cur, w, h, 2 - p, 0, 0, alpha);
                break;
            case THAW:
                draw(c, cur, w, h, 1, 0, 0, 255);
                c.drawColor(Color.argb((int) (255 * q), 255, 255, 255));
                break;
        }
    }

    private static void draw(Canvas c, Bitmap b, int w, int h, float scale, float dx, float dy, int alpha) {
        if (b == null) return;
        float s = Math.min(w / (float) b.getWidth(), h / (float) b.getHeight()) * scale;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((w - b.getWidth() * s) / 2 + dx, (h - b.getHeight() * s) / 2 + dy);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        c.drawBitmap(b, m, paint);
    }
}
