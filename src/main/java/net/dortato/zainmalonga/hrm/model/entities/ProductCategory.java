/*
 * Holds one product category as a mutable bean: a code, display fields, the group, top group and
 * store it belongs to (each kept as a code and name pair), an int priority, a type, an image URL,
 * a product count and an optional list of products. Identity rests on the code alone, compared
 * case-insensitively, and hashCode folds characters the same way, so the class works as a key in
 * hash-based collections. toString joins the group name and the name with " > ".
 */
package net.dortato.zainmalonga.hrm.model.entities;

import java.util.List;

public class ProductCategory {
    private String code;
    private String name;
    private String description;
    private String groupCode;
    private String groupName;
    private String topGroupCode;
    private String topGroupName;
    private String storeCode;
    private String storeName;
    private int priority;
    private String type;
    private String imageURL;
    private int productCount;
    private List<Product> productList;

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // can still compare equal.
        if (!(o instanceof ProductCategory)) return false;
        ProductCategory other = (ProductCategory)o;
        // Two categories with null codes are equal; a null code never equals a non-null one, since
        // equalsIgnoreCase(null) on the other branch is false.
        if (this.getCode() == null) return other.getCode() == null;
        // Only the code is compared: "abc" and "ABC" are equal even if every other field differs.
        return (this.getCode().equalsIgnoreCase(other.getCode()));
    }

    /**
     * Agrees with equals: each character of the code is folded the way equalsIgnoreCase compares
     * it, so "AB1" and "ab1" hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (getCode() != null) {
            for (char c : getCode().toCharArray()) hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
        }
        return hash;
    }

    public String getCode() {
        return code;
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

    public String getImageURL() {
        return imageURL;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int getProductCount() {
        return productCount;
    }

    /**
     * Returns the held reference, so a caller that changes the list also changes this category.
     */
    public List<Product> getProductList() {
        return productList;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTopGroupCode() {
        return topGroupCode;
    }

    public String getTopGroupName() {
        return topGroupName;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTopGroupCode(String topGroupCode) {
        this.topGroupCode = topGroupCode;
    }

    public void setTopGroupName(String topGroupName) {
        this.topGroupName = topGroupName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null group name or name prints as "null", e.g. "null > Shoes".
        return getGroupName() + " > " + getName();
    }
}
