// Stand-in for the camera device: the engine behind MagicCameraView2 (shutter, flash, focus).
package com.zero.magicshow.core.widget;

public class CameraEngine2 {
    private final MagicCameraView2 mView;

    CameraEngine2(MagicCameraView2 view) {
        mView = view;
    }

    public void takePicture() {
        mView.mTakePhotoListener.onTakePhoto(mView.frame());
    }

    // Returns the flash state: only the back camera has one.
    public boolean switchFlash(boolean on) {
        return on && mView.mBack;
    }

    public void clickFocus(int viewWidth, int viewHeight, float x, float y, Runnable focused) {
        // Ignores the tap point, unlike real focusing; the callback just runs after 500 ms.
        mView.postDelayed(focused, 500);
    }
}
