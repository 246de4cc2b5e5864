// Stand-in for the PhotoMovie OpenGL renderer (no GL here): composes movie frames with Canvas and applies the filter.
package com.hw.photomovie.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.hw.photomovie.PhotoMovie;
import com.hw.photomovie.moviefilter.IMovieFilter;

public class GLSurfaceMovieRenderer {
    private PhotoMovie<?> movie;
    private IMovieFilter filter;
    int time;

    protected GLSurfaceMovieRenderer() {
    }

    /** Takes over the other renderer's filter. */
    public GLSurfaceMovieRenderer(GLSurfaceMovieRenderer other) {
        filter = other.filter;
    }

    public void setPhotoMovie(PhotoMovie<?> movie) {
        this.movie = movie;
    }

    public void setMovieFilter(IMovieFilter filter) {
        this.filter = filter;
    }

    public void setMovieTime(int ms) {
        time = ms;
    }

    public int getDuration() {
        return movie == null ? 0 : movie.getDuration();
    }

    /** Renders the movie at the given time into the (mutable) frame. */
    public void drawFrame(Bitmap frame, int ms) {
        if (movie != null) movie.draw(new Canvas(frame), frame.getWidth(), frame.getHeight(), ms);
        if (filter != null) filter.apply(frame, ms);
    }
}
