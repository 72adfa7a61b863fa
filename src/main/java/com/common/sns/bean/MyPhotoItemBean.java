/*
 * Holds one album photo's image URL, read through its getter.
 */
package com.common.sns.bean;

/**
 * A photo of a user's album.
 */
public class MyPhotoItemBean {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
