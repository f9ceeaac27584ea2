/*
 * Plain holder for the details of one complaint or question: the description, the address, the
 * answer with its time as text, and the picture URLs.
 */
package com.daltavan.cgwhole.domain;

/**
 * The details of a complaint or question; pics are the URLs of its pictures.
 */
public class TouSuDetail {
    private String description;
    private String address;
    private String answer;
    /**
     * Kept as a String rather than a long like Note.time, so no date formatting is applied here.
     */
    private String a_time;
    /**
     * Null until set, not an empty array, so a reader must check it before looping.
     */
    private String[] pics;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getA_time() {
        return a_time;
    }

    public void setA_time(String a_time) {
        this.a_time = a_time;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }
}
