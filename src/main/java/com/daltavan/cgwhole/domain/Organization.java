/*
 * Plain holder for one service organisation's name, phone, address and picture.
 */
package com.daltavan.cgwhole.domain;

/**
 * A service organisation; img is its picture URL.
 */
public class Organization {
    private String name;
    private String phone;
    private String address;
    /**
     * A picture URL string; when it is handed to ImageLoader, an empty value leaves the image view
     * unchanged instead of loading anything.
     */
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
