/*
 * Plain data holder for a notice: its title, body, a millisecond timestamp and a category name. It
 * implements Serializable, so a whole Note can be put into an Intent extra or a Bundle.
 */
package com.daltavan.cgwhole.domain;

import java.io.Serializable;

/**
 * A notice; time is in milliseconds.
 */
public class Note implements Serializable {
    private String title;
    private String content;
    private long time;
    /**
     * Its getter is named getCategory_name, so fastjson sees the property as category_name.
     */
    private String category_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }
}
