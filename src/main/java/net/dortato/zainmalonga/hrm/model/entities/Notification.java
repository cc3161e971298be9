/*
 * Mutable holder for one user notification. Fields start null or false, are set one by one, and no
 * method derives or checks anything.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import java.util.Date;

/**
 * Notification received for the user. itemCode and type point at the related item
 * ("product", "message", or a feed). Not to be confused with android.app.Notification.
 */
public class Notification {
    private String code;
    /**
     * The getter returns the very Date object that was set, not a copy. A caller that changes it
     * changes this notification's date too.
     */
    private Date date;
    /**
     * Starts false, so a notification built without a call to setRead counts as unread.
     */
    private boolean isRead;
    private String itemCode;
    private String type;
    private String title;
    private String message;
    private String imageURL;

    public Notification() {
    }

    public String getCode() {
        return code;
    }

    public Date getDate() {
        return date;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The getter is isRead and the setter is setRead, so bean-style tools see one boolean property
     * named read.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
