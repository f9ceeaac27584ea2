package com.daltavan.cgwhole.domain;

/**
 * A cell of the picture grid: a picture file, or (isPic false, empty path) the add button.
 */
public class PicItem {
    private String path;
    private boolean pic;

    public PicItem() {
    }

    public PicItem(String path, boolean isPic) {
        this.path = path;
        this.pic = isPic;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isPic() {
        return pic;
    }

    public void setPic(boolean pic) {
        this.pic = pic;
    }
}
