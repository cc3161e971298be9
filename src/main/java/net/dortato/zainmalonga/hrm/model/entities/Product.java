/*
 * Holds one listing with its pricing, contact, category, location, media and auction data, and
 * places it on the map through MapClusterItem. Three methods derive text from the fields:
 * getDealTypeName picks a status label, getSnippet formats the map caption with a discounted
 * price, and getTitle reuses the name. Everything else reads or replaces a single field with no
 * validation.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.view_custom.MapClusterItem;

public class Product implements MapClusterItem {

    /**
     * Values that getDealTypeName compares dealType against, ignoring case; any other value, null
     * included, takes the default label.
     */
    public static final String DEAL_TYPE_FOR_RENT = "for_rent";
    public static final String DEAL_TYPE_FOR_SALE = "for_sale";

    private String name;
    private String description;
    private String imageURL;
    /**
     * imageList, featureList and offerList all start empty and are returned by their getters
     * without copying, so changes made through a caller's reference affect this product.
     */
    private List<MultiMedia> imageList = new ArrayList<>();
    private String videoURL;
    private String portraitPhotoUrl;
    private String landscapePhotoUrl;
    private String bannerPhotoUrl;
    private String categoryCode;
    private String type;
    private double price;
    private String dealType;
    private String contactPhone;
    private String categoryName;
    private String code;
    private String storeCode;
    private String storeName;
    private int viewCount;
    private boolean isActive;
    private boolean isSold;
    private List<Feature> featureList = new ArrayList<>();
    private String groupCode;
    private String locationName;
    private String locationCode;
    private double latitude;
    private double longitude;
    private int priority;
    private ProductCategory productCategory;
    private String ownerName;
    private String contactName;
    private int searchOrder;
    private boolean isTop;
    private boolean isHome;
    /**
     * A whole-number percentage that getSnippet applies to price; a value of 20 shows 80 percent
     * of the price.
     */
    private int discount;
    private String contactEmail;
    private String contactWebsite;
    private String addressLine;
    private List<Offer> offerList = new ArrayList<>();
    private String expiryDate;
    private String cluster;
    private String groupName;


    // auction fields
    private String auctionCode;
    /**
     * These values are kept exactly as set; nothing here derives nextMinimumBid from currentBid or
     * bidCount.
     */
    private double startingPrice;
    private double currentBid;
    private double nextMinimumBid;
    private long bidCount;
    private double currentHighestBid;

    public Product() {

    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getAuctionCode() {
        return auctionCode;
    }

    public String getBannerPhotoUrl() {
        return bannerPhotoUrl;
    }

    public long getBidCount() {
        return bidCount;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCluster() {
        return cluster;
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

    public double getCurrentBid() {
        return currentBid;
    }

    public double getCurrentHighestBid() {
        return currentHighestBid;
    }

    public String getDealType() {
        return dealType;
    }

    public String getDealTypeName() {
        // The label depends on isSold first, then on dealType. Sold and for_rent gives "OCCUPE";
        // sold with any other dealType gives "VENDU". Unsold and for_rent gives "A LOUER"; unsold
        // with any other dealType gives "A VENDRE". Because the comparison calls equalsIgnoreCase
        // on the constant, "FOR_RENT" matches too and a null dealType does not throw.
        String name = "A VENDRE";
        if (this.isSold()) {
            if (DEAL_TYPE_FOR_RENT.equalsIgnoreCase(this.getDealType())) {
                name = "OCCUPE";
            } else if (DEAL_TYPE_FOR_SALE.equalsIgnoreCase(this.getDealType())) {
                name = "VENDU";
            } else {
                name = "VENDU";
            }
        } else {
            if (DEAL_TYPE_FOR_RENT.equalsIgnoreCase(this.getDealType())) {
                name = "A LOUER";
            } else if (DEAL_TYPE_FOR_SALE.equalsIgnoreCase(this.getDealType())) {
                name = "A VENDRE";
            } else {
                name = "A VENDRE";
            }
        }
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscount() {
        return discount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public List<Feature> getFeatureList() {
        return featureList;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getIconName() {
        // Constant for every product.
        return "product";
    }

    public List<MultiMedia> getImageList() {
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

    public double getNextMinimumBid() {
        return nextMinimumBid;
    }

    public List<Offer> getOfferList() {
        return offerList;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPortraitPhotoUrl() {
        return portraitPhotoUrl;
    }

    public LatLng getPosition() {
        // Builds a new LatLng on each call; unset coordinates default to 0.0, 0.0.
        return new LatLng(this.getLatitude(), this.getLongitude());
    }

    public double getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public ProductCategory getProductCategory() {
        return productCategory;
    }

    public int getSearchOrder() {
        return searchOrder;
    }

    public String getSnippet() {
        // Applies the discount, then truncates to int: price 25000 with discount 20 gives 25000 *
        // 0.8 = 20000, so "20000 FCFA"; price 999.9 with no discount gives "999 FCFA".
        String price = String.valueOf((int) (this.getPrice() * (1.0 - this.getDiscount() / 100.0))) + " FCFA";
        String snippet = "";
        // The type "annuaire", matched ignoring case, leaves the price line out and starts the
        // snippet with the category name. A null category name throws NullPointerException on
        // either branch.
        if ("annuaire".equalsIgnoreCase(this.getType())) {
            snippet = this.getCategoryName().toUpperCase();
        } else {
            snippet = price + "\n" + this.getCategoryName().toUpperCase();
        }
        // Always appends the contact name, which must not be null, and adds the location only when
        // it is set, e.g. "20000 FCFA\nHOUSES\nSHOP A\nCENTRE".
        if (this.getLocationName() != null) {
            snippet += "\n" + this.getContactName().toUpperCase() + "\n" + this.getLocationName().toUpperCase();
        } else {
            snippet += "\n" + this.getContactName().toUpperCase();
        }
        return snippet;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getTitle() {
        // The map title is the name, so setName also changes what the cluster item shows.
        return this.getName();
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

    public boolean isActive() {
        return isActive;
    }

    public boolean isHome() {
        return isHome;
    }

    public boolean isSold() {
        return isSold;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setAuctionCode(String auctionCode) {
        this.auctionCode = auctionCode;
    }

    public void setBannerPhotoUrl(String bannerPhotoUrl) {
        this.bannerPhotoUrl = bannerPhotoUrl;
    }

    public void setBidCount(long bidCount) {
        this.bidCount = bidCount;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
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

    public void setCurrentBid(double currentBid) {
        this.currentBid = currentBid;
    }

    public void setCurrentHighestBid(double currentHighestBid) {
        this.currentHighestBid = currentHighestBid;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFeatureList(List<Feature> featureList) {
        this.featureList = featureList;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHome(boolean home) {
        isHome = home;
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

    public void setNextMinimumBid(double nextMinimumBid) {
        this.nextMinimumBid = nextMinimumBid;
    }

    public void setOfferList(List<Offer> offerList) {
        this.offerList = offerList;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPortraitPhotoUrl(String portraitPhotoUrl) {
        this.portraitPhotoUrl = portraitPhotoUrl;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductCategory(ProductCategory productCategory) {
        this.productCategory = productCategory;
    }

    public void setSearchOrder(int searchOrder) {
        this.searchOrder = searchOrder;
    }

    public void setSold(boolean sold) {
        isSold = sold;
    }

    public void setStartingPrice(double startingPrice) {
        this.startingPrice = startingPrice;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTop(boolean top) {
        isTop = top;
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
