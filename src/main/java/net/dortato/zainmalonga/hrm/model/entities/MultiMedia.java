/*
 * Pairs a media URL with the code of the item it belongs to, plus its own code.
 */
package net.dortato.zainmalonga.hrm.model.entities;

public class MultiMedia {
    private String code;
    private String url;
    private String itemCode;

    public MultiMedia() {
    }

    /**
     * Leaves code null; it must be set separately through setCode.
     */
    public MultiMedia(String url, String itemCode) {
        this.url = url;
        this.itemCode = itemCode;
    }

    public String getCode() {
        return code;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
