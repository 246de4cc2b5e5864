// Replacement for the PhotoMovie photo model (not served here): one picture of a movie, decoded when first needed.
package com.hw.photomovie.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

public class PhotoData {
    private final String uri;
    private Bitmap bitmap;

    protected PhotoData(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** The picture at the file path, scaled to at most 1280 px a side; null if it cannot be read. */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = new FileInputStream(uri)) {
                Bitmap b = BitmapFactory.decodeStream(in);
                float s = 1280f / Math.max(b.getWidth(), b.getHeight());
                bitmap = s < 1 ? Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * s), Math.round(b.getHeight() * s), true) : b;
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }
}
