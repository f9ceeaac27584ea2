package com.daltavan.cgwhole.domain;

/**
 * A survey the user has answered; time is in milliseconds, as text.
 */
public class DiaoChaRecord {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
