/*
 * Holds a product group as a mutable bean: code, name, description, type, priority, image URL,
 * product count, and optional lists of its categories and products. Equality and hashing use only
 * the code, case-insensitively, in the same way as ProductCategory. getRubriqueName turns the type
 * into a French display label.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import java.util.List;

public class ProductGroup {
    private String code;
    private String name;
    private String description;
    private String type;
    private int priority;
    private String imageURL;
    private int productCount;
    private List<ProductCategory> categoryList;
    private List<Product> productList;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProductGroup)) return false;
        ProductGroup other = (ProductGroup)o;
        // Two groups with null codes are equal; a null code never equals a non-null one.
        if (this.getCode() == null) return other.getCode() == null;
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

    public List<ProductCategory> getCategoryList() {
        return categoryList;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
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

    public List<Product> getProductList() {
        return productList;
    }

    public String getRubriqueName() {
        // Requires a non-null type, because a switch on a null String throws NullPointerException
        // instead of reaching default.
        switch (getType()) {
            case "resto":
                return "Restauration";
            case "mboka":
                return "Made In Congo";
            case "immo":
                return "Immobilier";
            case "gas":
                return "Gaz & Energie";
            case "auto":
                return "Automobiles";
            case "annuaire":
                return "Annuaire Professionnel";
            // String switch matching is case-sensitive, so "Resto" or any unknown type falls
            // through to "Shopping".
            default:
                return "Shopping";
        }
    }

    public String getType() {
        return type;
    }

    public void setCategoryList(List<ProductCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageURL(String imageUrl) {
        this.imageURL = imageUrl;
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

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null if the name was never set.
        return getName();
    }
}
