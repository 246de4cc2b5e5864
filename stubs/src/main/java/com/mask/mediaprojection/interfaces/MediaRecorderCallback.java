// Replacement for the MediaProjection recorder callback (not served here).
package com.mask.mediaprojection.interfaces;

import java.io.File;

public abstract class MediaRecorderCallback {
    public void onSuccess(File file) {
    }

    public void onFail() {
    }

    public void onstop() {
    }
}
