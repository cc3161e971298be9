/*
 * Holds one point of interest and presents it to the map. getPosition, getTitle, getSnippet and
 * getIconName build the marker's place and text from plain fields; every other field is stored and
 * returned as set. Fields start null or zero, and only imageList starts as an empty list. Type and
 * group data are kept as the poiType object and as flat code and name strings, and the map methods
 * read only the flat strings.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;

/**
 * Point of interest shown as a marker on the map through MapClusterItem. Its type and group
 * are kept as flat code/name pairs; iconName comes from the type.
 */
public class POI implements MapClusterItem {
    private String code;
    private String name;
    private String phone;
    private String description;
    private String horaires;
    private String contacts;
    private String imageURL;
    private String videoURL;
    private String cluster;
    private String addressLine;
    private int searchOrder;
    /**
     * The coordinate setters take any double with no range check. getPosition hands the two values
     * to LatLng unchanged.
     */
    private double latitude;
    private double longitude;
    private String locationCode;
    private String locationName;
    private String groupCode;
    private String groupName;
    private POIType poiType;
    private String typeCode;
    private String typeName;
    private String iconName;
    /**
     * Starts as an empty list, but setImageList replaces the reference with whatever is passed,
     * null included.
     */
    private List<MultiMedia> imageList = new ArrayList<>();

    public POI() {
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

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHoraires() {
        return horaires;
    }

    /**
     * The icon name of the POI type. A null or unknown name gives the default marker.
     */
    @Override
    public String getIconName() {
        return iconName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationCode() {
        return locationCode;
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

    public int getSearchOrder() {
        return searchOrder;
    }

    public String getSnippet() {
        // One line each for type name, location name and phone; null values are left out.
        // Example: "PHARMACIE\nPOTO-POTO\nContact: 0123".
        String snippet = "";
        // Each part except the phone is upper-cased. A newline is added only when the snippet
        // already holds text, so there is never a leading or doubled newline. With all three
        // values null, the result is an empty string, not null.
        if (this.getTypeName() != null) {
            snippet += this.getTypeName().toUpperCase();
        }
        if (this.getLocationName() != null) {
            // Example: with no type name, location "north" and phone "06", the result is
            // "NORTH\nContact: 06", with no blank first line.
            snippet += (snippet.isEmpty() ? "" : "\n") + this.getLocationName().toUpperCase();
        }
        if (this.getPhone() != null) {
            // The phone keeps its own case; only the "Contact: " label goes in front of it.
            snippet += (snippet.isEmpty() ? "" : "\n") + "Contact: " + this.getPhone();
        }
        return snippet;
    }

    public String getTitle() {
        // The map title is the POI name. There is no separate title field.
        return this.getName();
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getVideoURL() {
        return videoURL;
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

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHoraires(String horaires) {
        this.horaires = horaires;
    }

    /**
     * The icon name is set apart from typeCode and typeName, and nothing here keeps the three in
     * step. The caller has to set an icon that matches the type.
     */
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes made by the caller show up here.
     */
    public void setImageList(List<MultiMedia> imageList) {
        this.imageList = imageList;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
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

    public void setPoiType(POIType poiType) {
        this.poiType = poiType;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }
}
