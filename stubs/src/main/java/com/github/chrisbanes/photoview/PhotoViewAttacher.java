// Replacement for PhotoView's attacher (not served here): re-fits the picture into its view.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView view;

    PhotoViewAttacher(ImageView view) {
        this.view = view;
    }

    public void update() {
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.requestLayout();
        view.invalidate();
    }
}
