/*
 * Builds POI entities from JSON. Flat fields are copied when their keys are present and non-null.
 * The nested location, group and type objects are parsed with LocationJsonParser and
 * POITypeJsonParser and flattened into code and name pairs on the POI, and the type is also kept
 * whole. Images go through MultiMediaJsonParser.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.POI;
import net.dortato.zainmalonga.hrm.model.entities.POIType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIJsonParser implements JsonParserContract<POI> {
    @Override
    public List<POI> parseJsonArray(JSONArray array) throws JSONException {
        List<POI> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Elements are cast to JSONObject; a non-object throws ClassCastException.
            list.add(parseJsonObject((JSONObject) array.get(i)));

        }
        return list;
    }

    @Override
    public POI parseJsonObject(JSONObject jsonObject) throws JSONException {
        POI pointOfInterest = new POI();
        if (!jsonObject.isNull("code"))
            pointOfInterest.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("name"))
            pointOfInterest.setName(jsonObject.getString("name"));
        if (!jsonObject.isNull("phone"))
            pointOfInterest.setPhone(jsonObject.getString("phone"));
        if (!jsonObject.isNull("description"))
            pointOfInterest.setDescription(jsonObject.getString("description"));
        if (!jsonObject.isNull("horaires"))
            pointOfInterest.setHoraires(jsonObject.getString("horaires"));
        if (!jsonObject.isNull("contacts"))
            pointOfInterest.setContacts(jsonObject.getString("contacts"));
        if (!jsonObject.isNull("image_url"))
            pointOfInterest.setImageURL(jsonObject.getString("image_url"));
        if (!jsonObject.isNull("video_url"))
            pointOfInterest.setVideoURL(jsonObject.getString("video_url"));
        if (!jsonObject.isNull("cluster"))
            pointOfInterest.setCluster(jsonObject.getString("cluster"));
        if (!jsonObject.isNull("address_line"))
            pointOfInterest.setAddressLine(jsonObject.getString("address_line"));
        // search_order, latitude and longitude must be numeric when present, or JSONException
        // aborts the whole point.
        if (!jsonObject.isNull("search_order"))
            pointOfInterest.setSearchOrder(jsonObject.getInt("search_order"));
        if (!jsonObject.isNull("latitude"))
            pointOfInterest.setLatitude(jsonObject.getDouble("latitude"));
        if (!jsonObject.isNull("longitude"))
            pointOfInterest.setLongitude(jsonObject.getDouble("longitude"));
        // Only the location's code and name are kept; its priority is parsed and then dropped.
        if (!jsonObject.isNull("location")) {
            Location location = new LocationJsonParser().parseJsonObject(jsonObject.getJSONObject("location"));
            pointOfInterest.setLocationCode(location.getCode());
            pointOfInterest.setLocationName(location.getName());
        }
        // The group object is read with the POIType parser, and only its code and name reach the
        // POI.
        if (!jsonObject.isNull("group")) {
            POIType poiGroup = new POITypeJsonParser().parseJsonObject(jsonObject.getJSONObject("group"));
            pointOfInterest.setGroupCode(poiGroup.getCode());
            pointOfInterest.setGroupName(poiGroup.getName());
        }
        // Here "type" must be a JSON object, not a string. The type is stored whole and also
        // flattened, so the POI's icon name equals the type's icon_name, or stays null when
        // icon_name is absent.
        if (!jsonObject.isNull("type")) {
            POIType poiType = new POITypeJsonParser().parseJsonObject(jsonObject.getJSONObject("type"));
            pointOfInterest.setPoiType(poiType);
            pointOfInterest.setTypeCode(poiType.getCode());
            pointOfInterest.setTypeName(poiType.getName());
            pointOfInterest.setIconName(poiType.getIconName());
        }

        // An empty images array gives an empty list; an absent key leaves the list unset.
        if (!jsonObject.isNull("images"))
            pointOfInterest.setImageList(new MultiMediaJsonParser().parseJsonArray(jsonObject.getJSONArray("images")));

        return pointOfInterest;
    }
}
