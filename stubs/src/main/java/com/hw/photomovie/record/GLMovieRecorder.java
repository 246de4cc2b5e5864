// Stand-in for the PhotoMovie MP4 recorder (no MediaCodec here): renders every frame and writes them as a Motion-JPEG stream,
// followed by the bytes of the music file as its sound track.
package com.hw.photomovie.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hw.photomovie.render.GLSurfaceMovieRenderer;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GLMovieRecorder {
    public interface OnRecordListener {
        void onRecordProgress(int recordedDuration, int totalDuration);

        void onRecordFinish(boolean success);
    }

    private GLSurfaceMovieRenderer renderer;
    private int width, height, frameRate;
    private String path, music;

    public GLMovieRecorder(Context context) {
    }

    /**
     * Ignores bitRate and iFrameInterval, as frames are stored as JPEG stills; the library passes
     * both to its video encoder.
     */
    public void configOutput(int width, int height, int bitRate, int frameRate, int iFrameInterval, String path) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.path = path;
    }

    public void setMusic(String path) {
        music = path;
    }

    public void setDataSource(GLSurfaceMovieRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Always null here, as no audio is encoded; the library returns any exception its audio
     * recording hit.
     */
    public Exception getAudioRecordException() {
        return null;
    }

    /** Records on a worker thread; the listener is called on the main thread. */
    public void startRecord(OnRecordListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = false;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int total = renderer.getDuration();
                for (int t = 0; t < total; t += 1000 / frameRate) {
                    renderer.drawFrame(frame, t);
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    int done = Math.min(total, t + 1000 / frameRate);
                    main.post(() -> listener.onRecordProgress(done, total));
                }
                if (music != null) {
                    try (InputStream in = new FileInputStream(music)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    }
                }
                ok = true;
            } catch (Exception e) {
                Log.e("GLMovieRecorder", "record failed", e);
            }
            boolean success = ok;
            main.post(() -> listener.onRecordFinish(success));
        }).start();
    }
}
