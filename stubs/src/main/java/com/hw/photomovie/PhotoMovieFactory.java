// Replacement for the PhotoMovie factory (not served here): builds a movie of the photos with one transition type.
package com.hw.photomovie;

import com.hw.photomovie.model.PhotoSource;

public class PhotoMovieFactory {
    public enum PhotoMovieType {HORIZONTAL_TRANS, VERTICAL_TRANS, SCALE_TRANS, WINDOW, GRADIENT, SCALE, THAW}

    public static PhotoMovie<Object> generatePhotoMovie(PhotoSource source, PhotoMovieType type) {
        return new PhotoMovie<>(source, type);
    }
}
