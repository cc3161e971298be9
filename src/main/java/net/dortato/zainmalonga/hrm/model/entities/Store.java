package net.dortato.zainmalonga.hrm.model.entities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;

/**
 * Entity for a store, shown as a marker on the map through MapClusterItem. Email, website and
 * the image list come from the API only; the stores table has no column for them.
 */
public class Store implements MapClusterItem {
    private String code;
    private String type;
    private String name;
    private String description;
    private String horaires;
    private String contacts;
    private String imageURL;
    private String phone;
    private String email;
    private String website;
    private String locationName;
    private String cluster;
    private String addressLine;
    private double latitude;
    private double longitude;
    private int priority;
    private List<MultiMedia> imageList = new ArrayList<>();

    public Store() {
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getCluster() {
        return cluster;
    }

    public String getCode() {
        return code;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDescription() {
        return description;
    }

    public String getHoraires() {
        return horaires;
    }

    /**
     * Every Store reports the same icon name, whatever its type.
     */
    @Override
    public String getIconName() {
        return "store";
    }

    public String getImageURL() {
        return imageURL;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Builds a new LatLng on each call. Unset coordinates give 0,0.
     */
    public LatLng getPosition() {
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    public int getPriority() {
        return priority;
    }

    public String getSnippet() {
        // A null name or phone is left empty. Example: name "shop", phone "0123" gives
        // "SHOP\n\nContact:\n0123".
        String name = this.getName() != null ? this.getName().toUpperCase() : "";
        String phone = this.getPhone() != null ? this.getPhone() : "";
        return name + "\n\nContact:\n" + phone;
    }

    public String getTitle() {
        // The map title is the store name. There is no separate title field.
        return this.getName();
    }

    public String getType() {
        return type;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHoraires(String horaires) {
        this.horaires = horaires;
    }

    public void setImageList(List<MultiMedia> imageList) {
        this.imageList = imageList;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
