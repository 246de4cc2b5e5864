// Replacement for the PhotoMovie simple photo (not served here).
package com.hw.photomovie.model;

import android.content.Context;

public class SimplePhotoData extends PhotoData {
    public SimplePhotoData(Context context, String uri, int state) {
        super(uri);
    }
}
