/*
 * Holds one carousel banner as four string properties with plain getters and setters and no
 * checks, so any of them stays null until set. ImageCycleView reads only src, which it passes to
 * its listener's displayImage.
 */
package com.beldefen.wang.widget.cycleview;

/**
 * One banner of the workbench's carousel.
 */
public class CycleViewAd {
    private String title;
    private String src;
    private String album_id;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
