/*
 * Holds only the image path as text; it is null until set and carries no host part.
 */
package com.syvevel.passenger.bean;

/**
 * One banner; image is a path on the backend host.
 */
public class BannerInfo {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
