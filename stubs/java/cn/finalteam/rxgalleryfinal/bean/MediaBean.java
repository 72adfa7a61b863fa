package cn.finalteam.rxgalleryfinal.bean;

/**
 * Stand-in for the gallery library's picked media item (the library can't be had here): the
 * original file's path and its thumbnail's path. The stand-in makes no thumbnails, so both are
 * the picked file.
 */
public class MediaBean {

    private final String originalPath;
    private final String thumbnailPath;

    public MediaBean(String originalPath, String thumbnailPath) {
        this.originalPath = originalPath;
        this.thumbnailPath = thumbnailPath;
    }

    /** The original file's path. */
    public String getOriginalPath() {
        return originalPath;
    }

    /** The thumbnail's path. */
    public String getThumbnailBigPath() {
        return thumbnailPath;
    }
}
