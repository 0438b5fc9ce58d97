/*
 * Mutable holder for the four text fields of a share: name, note, photo and url. Each field starts
 * null and is read and written only through its paired getter and setter, with no checks on the
 * values.
 */
package com.pellanex.cuo.bean;

/**
 * 分享内容
 */
public class ShareBean {

    private String name;
    private String note;
    private String photo;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
