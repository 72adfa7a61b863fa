package cn.melrivex.kahx;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

/**
 * Stand-in for the gallery library's multi-pick result event (the library can't be had here):
 * the picked media and whether the originals were chosen.
 */
public class ooO0Ooo {

    private final List<MediaBean> result;
    private final boolean original;

    public ooO0Ooo(List<MediaBean> result, boolean original) {
        this.result = result;
        this.original = original;
    }

    /** The picked media. */
    public List<MediaBean> O000000o() {
        return result;
    }

    /** Whether the originals were chosen. */
    public boolean O00000Oo() {
        return original;
    }
}
