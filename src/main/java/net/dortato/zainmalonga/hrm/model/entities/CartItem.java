/*
 * Mutable holder for one cart line: a no-argument constructor plus one getter and setter per
 * field, with no checks and no derived values. Whatever a caller sets is exactly what it reads
 * back.
 */
package net.dortato.zainmalonga.hrm.model.entities;

/**
 * One line of the shopping cart, copied from a Product when it is first added. The price is
 * stored with the product discount already applied.
 */
public class CartItem {
    private String code;
    private String type;
    private String name;
    private String contactName;
    private String categoryName;
    private String locationName;
    private double price;
    /**
     * The setter takes any int. Nothing here keeps the quantity positive or caps it, so any such
     * rule has to live in the code that fills the cart.
     */
    private int quantity;
    private String imageURL;

    /**
     * Leaves every String null, price at 0.0 and quantity at 0 until the setters run.
     */
    public CartItem() {
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }

    public String getContactName() {
        return contactName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getType() {
        return type;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setType(String type) {
        this.type = type;
    }
}
