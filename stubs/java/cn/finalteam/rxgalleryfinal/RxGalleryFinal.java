package cn.finalteam.rxgalleryfinal;

import android.os.Environment;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the gallery library's image picker (the library and a person's taps can't be had
 * here): it picks the newest image files in the device's Pictures folder, up to maxSize, as
 * originals. Null when there is none, as when the person leaves the picker.
 */
public class RxGalleryFinal {

    public static ImageMultipleResultEvent pickImages(int maxSize) {
        // Only files directly in Pictures with one of these extensions are seen, where the library
        // lists images through the media store.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)"));
        if (files == null || files.length == 0) {
            return null;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<MediaBean> picked = new ArrayList<>();
        for (int i = 0; i < Math.min(maxSize, files.length); i++) {
            picked.add(new MediaBean(files[i].getAbsolutePath(), files[i].getAbsolutePath()));
        }
        return new ImageMultipleResultEvent(picked, true);
    }
}
