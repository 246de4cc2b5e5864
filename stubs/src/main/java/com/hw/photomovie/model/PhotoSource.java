// Replacement for the PhotoMovie photo list (not served here).
package com.hw.photomovie.model;

import java.util.List;

public class PhotoSource {
    private final List<PhotoData> photos;

    public PhotoSource(List<PhotoData> photos) {
        this.photos = photos;
    }

    public List<PhotoData> getPhotos() {
        return photos;
    }
}
