// Replacement for the PhotoMovie player (not served here): main-thread clock that drives the renderer, listener and music.
package com.hw.photomovie;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.hw.photomovie.render.GLSurfaceMovieRenderer;
import com.hw.photomovie.timer.IMovieTimer;

public class PhotoMoviePlayer implements Runnable {
    public interface OnPreparedListener {
        void onPreparing(PhotoMoviePlayer player, float progress);

        void onPrepared(PhotoMoviePlayer player, int prepared, int total);

        void onError(PhotoMoviePlayer player);
    }

    private static final int FRAME_MS = 33;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GLSurfaceMovieRenderer renderer;
    private IMovieTimer.MovieListener movieListener;
    private OnPreparedListener preparedListener;
    private PhotoMovie<?> movie;
    private MediaPlayer music;
    private boolean loop, playing;
    private long base;
    private int position;

    public PhotoMoviePlayer(Context context) {
    }

    public void setMovieRenderer(GLSurfaceMovieRenderer renderer) {
        this.renderer = renderer;
        renderer.setPhotoMovie(movie);
    }

    public void setMovieListener(IMovieTimer.MovieListener listener) {
        movieListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setDataSource(PhotoMovie<?> movie) {
        stop();
        this.movie = movie;
        renderer.setPhotoMovie(movie);
    }

    /** Plays the audio file with the movie; a file the platform player cannot open leaves the movie silent. */
    public void setMusic(String path) {
        if (music != null) music.release();
        music = new MediaPlayer();
        try {
            music.setDataSource(path);
            music.setLooping(true);
            music.prepare();
        } catch (Exception e) {
            music.release();
            music = null;
        }
    }

    /** Decodes every photo, reporting progress, then reports how many could be read. */
    public void prepare() {
        int total = movie.photos.size(), ok = 0;
        for (int i = 0; i < total; i++) {
            if (movie.photos.get(i).getBitmap() != null) ok++;
            preparedListener.onPreparing(this, (i + 1f) / total);
        }
        if (total > 0 && ok == 0) preparedListener.onError(this);
        else preparedListener.onPrepared(this, ok, total);
    }

    public void start() {
        if (playing) return;
        playing = true;
        base = SystemClock.uptimeMillis() - position;
        if (position > 0) movieListener.onMovieResumed();
        else movieListener.onMovieStarted();
        if (music != null) music.start();
        handler.post(this);
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(this);
        position = (int) (SystemClock.uptimeMillis() - base);
        if (music != null) music.pause();
        movieListener.onMoviedPaused();
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(this);
        position = 0;
        if (music != null) {
            if (music.isPlaying()) music.pause();
            music.seekTo(0);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void run() {
        int t = (int) (SystemClock.uptimeMillis() - base), d = movie.getDuration();
        if (t >= d) {
            movieListener.onMovieEnd();
            if (!loop) {
                renderer.setMovieTime(d);
                stop();
                return;
            }
            base = SystemClock.uptimeMillis();
            t = 0;
            if (music != null) music.seekTo(0);
        }
        renderer.setMovieTime(t);
        movieListener.onMovieUpdate(t);
        handler.postDelayed(this, FRAME_MS);
    }
}
