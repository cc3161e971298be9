/*
 * Holds one feed entry with its contact details, media links and an optional linked Product, and
 * exposes it to map clustering through MapClusterItem. Only getPosition, getSnippet and
 * getIconName derive anything; the other members plainly read or replace a field. No setter
 * validates its input.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;

public class Feed implements MapClusterItem {

    /**
     * Two string values for the type field; setType accepts any string and does not check against
     * them.
     */
    public final static String FEED_TYPE_PRODUCT = "produit";
    public final static String FEED_TYPE_FEED = "publicite";

    private String code;
    private String title;
    private String type;
    private String description;
    private double latitude;
    private double longitude;
    private String contactName;
    private String contactPhone;
    private String contactEmail;

    private String contactWebsite;
    private String imageURL;
    /**
     * Starts as an empty list, so getImageList returns a non-null list unless setImageList was
     * given null.
     */
    private List<MultiMedia> imageList = new ArrayList<>();
    private String videoURL;
    private String portraitPhotoUrl;
    private String landscapePhotoUrl;
    private String bannerPhotoUrl;
    private int priority;
    private int searchOrder;
    private Product product;
    private int viewCount;

    public Feed() {
    }

    public String getBannerPhotoUrl() {
        return bannerPhotoUrl;
    }

    public String getCode() {
        return code;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactWebsite() {
        return contactWebsite;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getIconName() {
        // Constant for every feed, unlike getTitle and getSnippet, which vary per entry.
        return "feed";
    }

    public List<MultiMedia> getImageList() {
        // Returns the stored list itself, so a caller that adds or removes images changes this
        // feed.
        return imageList;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getLandscapePhotoUrl() {
        return landscapePhotoUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPortraitPhotoUrl() {
        return portraitPhotoUrl;
    }

    public LatLng getPosition() {
        // Builds a new LatLng on each call from the current coordinates; a feed whose latitude and
        // longitude were never set sits at 0.0, 0.0.
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    public int getPriority() {
        return priority;
    }

    public Product getProduct() {
        return product;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public String getSnippet() {
        // Upper-cases the contact name, then adds a blank line, the label and the phone: name
        // "shop a" with phone "123" gives "SHOP A\n\nContact:\n123". A null contact name throws
        // NullPointerException, while a null phone is appended as "null".
        return this.getContactName().toUpperCase() + "\n\nContact:\n" + this.getContactPhone();
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public int getViewCount() {
        return viewCount;
    }


    public void setBannerPhotoUrl(String bannerPhotoUrl) {
        this.bannerPhotoUrl = bannerPhotoUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactWebsite(String contactWebsite) {
        this.contactWebsite = contactWebsite;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageList(List<MultiMedia> imageList) {
        this.imageList = imageList;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLandscapePhotoUrl(String landscapePhotoUrl) {
        this.landscapePhotoUrl = landscapePhotoUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPortraitPhotoUrl(String portraitPhotoUrl) {
        this.portraitPhotoUrl = portraitPhotoUrl;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
