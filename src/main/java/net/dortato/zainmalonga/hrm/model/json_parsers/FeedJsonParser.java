/*
 * Builds Feed entities from org.json data. parseJsonArray runs parseJsonObject over each element
 * in order. parseJsonObject copies each scalar field only when its key is present and non-null, so
 * absent keys leave the Feed's defaults in place. A nested "product" object goes through
 * ProductJsonParser and an "images" array through MultiMediaJsonParser, so nested content follows
 * those parsers' rules.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Feed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedJsonParser implements JsonParserContract<Feed> {

    @Override
    public List<Feed> parseJsonArray(JSONArray array) throws JSONException {
        List<Feed> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // The cast throws ClassCastException for any element that is not a JSON object.
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public Feed parseJsonObject(JSONObject jsonObject) throws JSONException {
        Feed feed = new Feed();

        // isNull is true both for a missing key and for an explicit JSON null: {"title": null} and
        // {} both leave the title unset.
        if (!jsonObject.isNull("code"))
            feed.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("type"))
            feed.setType(jsonObject.getString("type"));
        if (!jsonObject.isNull("title"))
            feed.setTitle(jsonObject.getString("title"));
        if (!jsonObject.isNull("description"))
            feed.setDescription(jsonObject.getString("description"));
        if (!jsonObject.isNull("image_url"))
            feed.setImageURL(jsonObject.getString("image_url"));
        if (!jsonObject.isNull("video_url"))
            feed.setVideoURL(jsonObject.getString("video_url"));
        if (!jsonObject.isNull("portrait_photo_url"))
            feed.setPortraitPhotoUrl(jsonObject.getString("portrait_photo_url"));
        if (!jsonObject.isNull("landscape_photo_url"))
            feed.setLandscapePhotoUrl(jsonObject.getString("landscape_photo_url"));
        if (!jsonObject.isNull("banner_photo_url"))
            feed.setBannerPhotoUrl(jsonObject.getString("banner_photo_url"));
        if (!jsonObject.isNull("contact_name"))
            feed.setContactName(jsonObject.getString("contact_name"));
        if (!jsonObject.isNull("contact_phone"))
            feed.setContactPhone(jsonObject.getString("contact_phone"));
        if (!jsonObject.isNull("contact_email"))
            feed.setContactEmail(jsonObject.getString("contact_email"));
        if (!jsonObject.isNull("contact_website"))
            feed.setContactWebsite(jsonObject.getString("contact_website"));
        // getDouble accepts a number or a numeric string such as "4.3"; any other value throws
        // JSONException and aborts the whole feed.
        if (!jsonObject.isNull("latitude"))
            feed.setLatitude(jsonObject.getDouble("latitude"));
        if (!jsonObject.isNull("longitude"))
            feed.setLongitude(jsonObject.getDouble("longitude"));
        // A value that cannot be read as a number throws JSONException rather than being skipped.
        if (!jsonObject.isNull("view_count"))
            feed.setViewCount(jsonObject.getInt("view_count"));
        if (!jsonObject.isNull("priority"))
            feed.setPriority(jsonObject.getInt("priority"));
        if (!jsonObject.isNull("search_order"))
            feed.setSearchOrder(jsonObject.getInt("search_order"));

        // A JSONException raised while parsing the nested product propagates and fails the parse
        // of the enclosing feed.
        if (!jsonObject.isNull("product"))
            feed.setProduct(new ProductJsonParser().parseJsonObject(jsonObject.getJSONObject("product")));
        // An empty "images" array gives an empty list, while an absent key leaves the image list
        // unset.
        if (!jsonObject.isNull("images"))
            feed.setImageList(new MultiMediaJsonParser().parseJsonArray(jsonObject.getJSONArray("images")));

        return feed;
    }
}
