/*
 * Converts an org.json object describing a product into a Product entity, flattening nested
 * objects into plain fields. Scalars are copied only when present and not JSON null. Nested
 * "location", "store", "group" and "category" objects are parsed by their own parsers and then
 * reduced to codes and names, with the category also kept whole. An "active_auction" object
 * supplies the bidding fields, and a "store" object fills the contact, address and coordinate
 * fields the product left empty. Image, feature and offer arrays go to further parsers.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;
import net.dortato.zainmalonga.hrm.model.entities.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductJsonParser implements JsonParserContract<Product> {

    @Override
    public List<Product> parseJsonArray(JSONArray jArray) throws JSONException {
        List<Product> products = new ArrayList<>();

        // Elements keep their array order; an empty array gives an empty list, and a non-object
        // element throws ClassCastException on the cast.
        for (int i=0;i<jArray.length();i++) {

            JSONObject jObject = (JSONObject) jArray.get(i);
            Product product = parseJsonObject(jObject);

            products.add(product);
        }

        return products;
    }

    @Override
    public Product parseJsonObject(JSONObject jObject) throws JSONException {
        Product product = new Product();

        if (!jObject.isNull("code")) {
            product.setCode(jObject.getString("code"));
        }
        if (!jObject.isNull("type")) {
            product.setType(jObject.getString("type"));
        }

        if (!jObject.isNull("name")) {
            product.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("description")) {
            product.setDescription(jObject.getString("description"));
        }

        if (!jObject.isNull("image_url")) {
            product.setImageURL(jObject.getString("image_url"));
        }

        if (!jObject.isNull("video_url")) {
            product.setVideoURL(jObject.getString("video_url"));
        }


        if (!jObject.isNull("portrait_photo_url")) {
            product.setPortraitPhotoUrl(jObject.getString("portrait_photo_url"));
        }

        if (!jObject.isNull("landscape_photo_url")) {
            product.setLandscapePhotoUrl(jObject.getString("landscape_photo_url"));
        }

        if (!jObject.isNull("banner_photo_url")) {
            product.setBannerPhotoUrl(jObject.getString("banner_photo_url"));
        }

        // price is read with getDouble, while discount and the counters use getInt; a value that
        // cannot be converted raises JSONException and the product is not returned.
        if (!jObject.isNull("price")) {
            product.setPrice(jObject.getDouble("price"));
        }
        if (!jObject.isNull("priority")) {
            product.setPriority(jObject.getInt("priority"));
        }
        if (!jObject.isNull("search_order")) {
            product.setSearchOrder(jObject.getInt("search_order"));
        }
        if (!jObject.isNull("discount")) {
            product.setDiscount(jObject.getInt("discount"));
        }
        if (!jObject.isNull("view_count")) {
            product.setViewCount(jObject.getInt("view_count"));
        }
        // The flags are read with getBoolean, which accepts JSON booleans and the strings true or
        // false; anything else throws JSONException.
        if (!jObject.isNull("is_top")) {
            product.setTop(jObject.getBoolean("is_top"));
        }
        if (!jObject.isNull("is_home")) {
            product.setHome(jObject.getBoolean("is_home"));
        }
        if (!jObject.isNull("is_sold")) {
            product.setSold(jObject.getBoolean("is_sold"));
        }
        if (!jObject.isNull("is_active")) {
            product.setActive(jObject.getBoolean("is_active"));
        }

        if (!jObject.isNull("deal_type")) {
            product.setDealType(jObject.getString("deal_type"));
        }

        if (!jObject.isNull("contact_name")) {
            product.setContactName(jObject.getString("contact_name"));
        }

        if (!jObject.isNull("contact_phone")) {
            product.setContactPhone(jObject.getString("contact_phone"));
        }

        if (!jObject.isNull("owner_name")) {
            product.setOwnerName(jObject.getString("owner_name"));
        }

        if (!jObject.isNull("cluster")) {
            product.setCluster(jObject.getString("cluster"));
        }
        if (!jObject.isNull("address_line")) {
            product.setAddressLine(jObject.getString("address_line"));
        }

        if (!jObject.isNull("latitude")) {
            product.setLatitude(jObject.getDouble("latitude"));
        }
        if (!jObject.isNull("longitude")) {
            product.setLongitude(jObject.getDouble("longitude"));
        }


        // Only the location's code and name are kept; the rest of the parsed Location is dropped.
        // A name set here is not replaced later by the store's location name.
        if (!jObject.isNull("location")) {
            Location location = new LocationJsonParser()
                    .parseJsonObject(jObject.getJSONObject("location"));
            product.setLocationCode(location.getCode());
            product.setLocationName(location.getName());
        }

        // Inside the auction object no key is checked with isNull, so all seven keys must be
        // present and non-null. A missing one makes its get call throw JSONException and the whole
        // product fails.
        if (!jObject.isNull("active_auction")) {

            JSONObject jAuction = jObject.getJSONObject("active_auction");
            product.setAuctionCode(jAuction.getString("code"));
            product.setStartingPrice(jAuction.getDouble("starting_price"));
            product.setCurrentBid(jAuction.getDouble("current_bid"));
            product.setNextMinimumBid(jAuction.getDouble("next_minimum_bid"));
            product.setCurrentHighestBid(jAuction.getDouble("current_highest_bid"));
            product.setExpiryDate(jAuction.getString("expiry_date"));
            product.setBidCount(jAuction.getLong("bid_count"));
        }

        // This block must run after the contact, cluster, address, location and coordinate reads
        // above, because the null and zero checks below only see what those reads have already
        // set.
        if (!jObject.isNull("store")) {
            Store store = new StoreJsonParser()
                    .parseJsonObject(jObject.getJSONObject("store"));
            product.setStoreCode(store.getCode());
            product.setStoreName(store.getName());


            //update product fields that are missing with store fields data
            if (product.getContactName() == null){
                // A missing contact name falls back to the store's name, not to a separate store
                // contact field.
                product.setContactName(store.getName());
            }

            if (product.getContactPhone() == null){
                product.setContactPhone(store.getPhone());
            }

            if (product.getCluster() == null){
                product.setCluster(store.getCluster());
            }
            if (product.getAddressLine() == null){
                product.setAddressLine(store.getAddressLine());
            }

            // This applies only when "location" was absent or had no name, since a location name
            // set earlier is no longer null here.
            if (product.getLocationName() == null){
                product.setLocationName(store.getLocationName());
            }
            // If either coordinate is exactly 0, both are replaced together from the store. For
            // example, latitude 4.3 with longitude 0 ends up as the store's latitude and
            // longitude, even when those are 0 too.
            if (product.getLatitude() == 0 || product.getLongitude() == 0){
                product.setLatitude(store.getLatitude());
                product.setLongitude(store.getLongitude());
            }



        }

        if (!jObject.isNull("group")) {
            ProductGroup group = new ProductGroupJsonParser()
                    .parseJsonObject(jObject.getJSONObject("group"));
            // Only the group's code and name are kept. Any categories or products nested in the
            // group object are still parsed by ProductGroupJsonParser and then dropped.
            product.setGroupCode(group.getCode());
            product.setGroupName(group.getName());
        }

        if (!jObject.isNull("category")) {
            ProductCategory category = new ProductCategoryJsonParser()
                    .parseJsonObject(jObject.getJSONObject("category"));

            // The whole category entity is stored alongside its code and name, including any
            // products nested inside it.
            product.setProductCategory(category);
            product.setCategoryCode(category.getCode());
            product.setCategoryName(category.getName());
        }

        // Images, features and offers each become a list built by their own parser; when a key is
        // absent or null, that list is left unset.
        if (!jObject.isNull("images")) {
            product.setImageList(new MultiMediaJsonParser().parseJsonArray(jObject.getJSONArray("images")));
        }

        if (!jObject.isNull("features")) {
            product.setFeatureList(new FeatureJsonParser().parseJsonArray(jObject.getJSONArray("features")));
        }

        if (!jObject.isNull("offers")) {
            product.setOfferList(new OfferJsonParser().parseJsonArray(jObject.getJSONArray("offers")));
        }


        return product;

    }
}
