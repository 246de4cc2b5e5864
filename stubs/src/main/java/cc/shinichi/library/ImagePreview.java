// Replacement for the BigImageViewPager ImagePreview launcher (not served here): opens ImagePreviewActivity for one picture.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private String image;
    private boolean showClose;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImage(String image) {
        this.image = image;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showClose = show;
        return this;
    }

    /** There is no download button here. */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    public void start() {
        context.startActivity(new Intent(context, ImagePreviewActivity.class)
                .putExtra(ImagePreviewActivity.IMAGE, image).putExtra(ImagePreviewActivity.CLOSE, showClose));
        context = null;
    }
}
