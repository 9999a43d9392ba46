package com.snail.share;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's share SDK (com.snail.share, a closed jar): what one share carries.
 */
public class ShareInfo {
    private Bitmap bitmap;
    private String title;
    private String text;
    private String url;
    private String imageUrl;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
