/*
 * Plain data holder for one product feature, built empty and then filled field by field through
 * its setters, with no logic of its own.
 */
package net.dortato.zainmalonga.hrm.model.entities;

/**
 * Feature attached to a product. description is the per-product text from the API pivot.
 */
public class Feature {
    private String code;
    private String name;
    /**
     * Links the feature to the product it was attached to. The class does not check that the code
     * matches any product.
     */
    private String productCode;
    private String description;

    public Feature() {
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
