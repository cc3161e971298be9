/*
 * Central list of server endpoint URLs, each built by appending a path to one base URI. Endpoints
 * with %1$s or %2$s slots are templates that callers fill with String.format before sending. The
 * rest are used as they are.
 */
package net.dortato.zainmalonga.hrm;

public class ApiConfig
{
    /**
     * Read once, when the class is first loaded, from the hrm.api.base system property, falling
     * back to the demo address. The property must therefore be set before any constant here is
     * first touched. Because this is not a compile-time constant, every URL below is computed at
     * runtime rather than inlined into callers. The trailing slash matters, since paths are
     * appended without one.
     */
    public static final  String API_BASE_URI                      = System.getProperty("hrm.api.base", "https://demo.shop.example/api/shop/");
    public static final  String POST_USER_AUTHENTICATION          = API_BASE_URI + "authenticate-with-token";
    public static final  String GET_USER_NOTIFICATIONS_URL        = API_BASE_URI + "account/notifications";
    public static final  String GET_NEW_PRODUCT_CODE_URL          = API_BASE_URI + "get-new-product-code";
    public static final  String GET_ACCOUNT_INFO                  = API_BASE_URI + "account";
    public static final  String POST_ACCOUNT_INFO                 = API_BASE_URI + "account/update-account-info";
    public static final  String GET_HOME_DATA_URL                 = API_BASE_URI + "get-mobile-home-data";
    public static final  String GET_OFFLINE_MODE_DATA_URL         = API_BASE_URI + "get-mobile-offline-data";
    /**
     * Template with one positional slot: String.format(GET_FEED_ITEM_URL, 42) yields the base
     * followed by get-feed-item/42.
     */
    public static final  String GET_FEED_ITEM_URL                 = API_BASE_URI + "get-feed-item/%1$s";
    public static final  String POST_TRANSFER_BALANCE             = API_BASE_URI + "account/transfer-balance";
    public static final  String POST_REQUEST_MOMO_PAYMENT_TOKEN   = API_BASE_URI + "account/request-momo-payment";
    public static final  String POST_RENEW_SUBSCRIPTION           = API_BASE_URI + "account/renew-subscription";
    public static final  String POST_POST_AD                      = API_BASE_URI + "account/post-ad";
    public static final  String GET_MORE_FEED_ITEMS_URL           = API_BASE_URI + "get-more-feed-items/%1$s";
    public static final  String GET_PRODUCT_ITEM_URL              = API_BASE_URI + "get-product-item/%1$s";
    public static final  String GET_ORDER_ITEM_URL                = API_BASE_URI + "get-order-item/%1$s";
    /**
     * Two positional slots are filled in order, so String.format(url, "a", 2) ends in
     * search-products-by-store/a/2. Values are inserted verbatim, so any needed URL encoding must
     * happen before formatting.
     */
    public static final  String SEARCH_PRODUCTS_BY_STORE_URL      = API_BASE_URI + "search-products-by-store/%1$s/%2$s";
    public static final  String SEARCH_PRODUCTS_BY_CATEGORY_URL   = API_BASE_URI + "search-products-by-category/%1$s/%2$s";
    public static final  String SEARCH_PRODUCTS_BY_GROUP_URL      = API_BASE_URI + "search-products-by-group/%1$s/%2$s";
    public static final  String SEARCH_PRODUCTS_BY_KEYWORD_URL    = API_BASE_URI + "search-products-by-keyword/%1$s/%2$s";
    /**
     * Unlike the four search endpoints above, this one has no path slots.
     */
    public static final  String SEARCH_PRODUCTS_BY_CRITERIA_URL   = API_BASE_URI + "search-products-by-criteria";
    public static final  String GET_RANDOM_IMAGE_URL              = API_BASE_URI + "stream-random/photo/%1$s";
    public static final  String GET_RANDOM_VIDEO_URL              = API_BASE_URI + "stream-random/video/%1$s";
    public static final  String POST_PLACE_ORDER_URL              = API_BASE_URI + "account/place-order";
    public static final  String POST_USER_GPS_COORDINATES_URL     = API_BASE_URI + "account/update-gps-coordinates";
    public static final  String POST_SUBMIT_BID                   = API_BASE_URI + "account/submit-bid";
    

}
