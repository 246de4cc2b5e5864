// Replacement for the PhotoMovie photo model (not served here): one picture of a movie, decoded when first needed.
package com.hw.photomovie.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;

public class PhotoData {
    private final Context context;
    private final String uri;
    private Bitmap bitmap;

    protected PhotoData(Context context, String uri) {
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** A plain path, file:///android_asset/…, or any uri the content resolver opens; null if it cannot be read. */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null) {
            try (InputStream in = uri.startsWith("file:///android_asset/") ? context.getAssets().open(uri.substring(22))
                    : uri.contains("://") ? context.getContentResolver().openInputStream(Uri.parse(uri))
                    : new FileInputStream(uri)) {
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
