// Stand-in for the PhotoMovie texture-view renderer (no GL here): redraws its GLTextureView on every movie tick.
package com.hw.photomovie.render;

import com.hw.photomovie.moviefilter.IMovieFilter;

public class GLTextureMovieRender extends GLSurfaceMovieRenderer {
    private final GLTextureView view;

    public GLTextureMovieRender(GLTextureView view) {
        this.view = view;
        view.renderer = this;
    }

    @Override
    public void setMovieTime(int ms) {
        super.setMovieTime(ms);
        view.invalidate();
    }

    @Override
    public void setMovieFilter(IMovieFilter filter) {
        super.setMovieFilter(filter);
        view.invalidate();
    }
}
