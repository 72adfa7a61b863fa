package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/**
 * Stand-in for the gallery library's multi-pick result event (the library can't be had here):
 * the picked media and whether the originals were chosen.
 */
public class ImageMultipleResultEvent {

    private final List<MediaBean> result;
    private final boolean original;

    public ImageMultipleResultEvent(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    /** The picked media. */
    public List<MediaBean> getResult() {
        return result;
    }

    /** Whether the originals were chosen. */
    public boolean isOriginal() {
        return original;
    }
}
