/*
 * Mutable holder for the signed-in user's profile, API token, location and balance. It is built
 * empty and filled one field at a time through setters, with no checks and no derived values.
 */
package net.dortato.zainmalonga.hrm.model.entities;

/**
 * Entity for the signed-in user. It has no table: AuthService keeps it in SharedPreferences.
 */
public class User {
    private String code;
    private String name;
    private String phone;
    private String email;
    /**
     * AuthService stores the balance as an int, so a fractional balance is truncated there.
     */
    private double balance;
    /**
     * Starts false. The getter isCanPost and the setter setCanPost make bean-style tools see one
     * boolean property named canPost.
     */
    private boolean isCanPost;
    private String imageURL;
    /**
     * AppDataSyncJob builds its Authorization header from AuthService.getApiToken, not from a User
     * instance.
     */
    private String apiToken;
    private String locationCode;
    private String locationName;
    private String cluster;
    private String addressLine;

    /**
     * Every String starts null, balance at 0.0 and the post flag false.
     */
    public User() {
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getApiToken() {
        return apiToken;
    }

    public double getBalance() {
        return balance;
    }

    public String getCluster() {
        return cluster;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isCanPost() {
        return isCanPost;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    /**
     * Accepts any double, negative or fractional, with no rounding. For example, 1500.75 is kept
     * here exactly as given.
     */
    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCanPost(boolean canPost) {
        isCanPost = canPost;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
