/*
 * Picks up to maxSize images through RxGalleryFinal and passes the result event to the caller.
 */
package com.melrivex.majiabao.common.utils;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Picks photos with the gallery library and hands the pick to the caller.
 */
public class PicAndVideoUtils {

    public interface MultiCallBack {
        void callBack(ImageMultipleResultEvent event);
    }

    private static final PicAndVideoUtils INSTANCE = new PicAndVideoUtils();

    public static PicAndVideoUtils getInstance() {
        return INSTANCE;
    }

    /** Nothing is handed on when nothing was picked. */
    public void customMultiSelectPic(Activity activity, int maxSize, MultiCallBack callBack) {
        // A null event is treated as nothing picked.
        ImageMultipleResultEvent event = RxGalleryFinal.pickImages(maxSize);
        // The callback is skipped on null, so callers never receive a null event.
        if (event != null) {
            callBack.callBack(event);
        }
    }
}
