// Stand-in for the MediaProjection screen recorder (no capture here): asks for consent, times the recording and hands back a small file.
package com.mask.mediaprojection.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.mask.mediaprojection.interfaces.MediaProjectionNotificationEngine;
import com.mask.mediaprojection.interfaces.MediaRecorderCallback;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MediaProjectionHelper {
    private static final MediaProjectionHelper INSTANCE = new MediaProjectionHelper();
    private static final int REQUEST_CODE = 4097, NOTIFICATION_ID = 4097;
    private MediaProjectionNotificationEngine notificationEngine;
    private MediaRecorderCallback callback;
    private Context context;
    private boolean display;
    private long start;

    public static MediaProjectionHelper getInstance() {
        return INSTANCE;
    }

    public void setNotificationEngine(MediaProjectionNotificationEngine engine) {
        notificationEngine = engine;
    }

    /** Asks the user for screen-capture consent. */
    public void startService(Activity activity) {
        context = activity.getApplicationContext();
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public void stopService(Context context) {
        stopMediaRecorder();
        display = false;
        notificationManager(context).cancel(NOTIFICATION_ID);
    }

    /** Consent given: the recording notification shows and the (virtual) display exists from now on. */
    public void createVirtualDisplay(int requestCode, int resultCode, Intent data, boolean screenCapture, boolean mediaRecorder) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return;
        notificationManager(context).notify(NOTIFICATION_ID, notificationEngine.getNotification());
        display = true;
    }

    /** Recording starts only once the display exists. */
    public void startMediaRecorder(Chronometer timer, boolean recordAudio, MediaRecorderCallback callback) {
        this.callback = callback;
        if (display && start == 0) start = SystemClock.elapsedRealtime();
    }

    /** Ends a running recording: the file (a note of its length) goes to onSuccess, then onstop, on the main thread. */
    public void stopMediaRecorder() {
        if (start == 0) return;
        long ms = SystemClock.elapsedRealtime() - start;
        start = 0;
        MediaRecorderCallback cb = callback;
        File file = new File(context.getCacheDir(), "screen_record_" + System.currentTimeMillis() + ".mp4");
        boolean ok;
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("screen recording stand-in, " + ms + " ms\n");
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        boolean success = ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) cb.onSuccess(file);
            else cb.onFail();
            cb.onstop();
        });
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
