/*
 * Builds POIType entities from JSON. A nested parent "group" is parsed recursively by a fresh
 * POITypeJsonParser and flattened into a group code and name. POIJsonParser uses this parser for a
 * point's group and type objects.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.POIType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POITypeJsonParser implements JsonParserContract<POIType> {
    @Override
    public List<POIType> parseJsonArray(JSONArray array) throws JSONException {
        List<POIType> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public POIType parseJsonObject(JSONObject jsonObject) throws JSONException {
        POIType poiType = new POIType();
        if (!jsonObject.isNull("code"))
            poiType.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("name"))
            poiType.setName(jsonObject.getString("name"));
        // The recursion parses as deep as the JSON nests, but only the immediate parent's code and
        // name are kept; a grandparent group is parsed and then discarded.
        if (!jsonObject.isNull("group")) {
            POIType parentGroup = new POITypeJsonParser().parseJsonObject(jsonObject.getJSONObject("group"));
            poiType.setGroupCode(parentGroup.getCode());
            poiType.setGroupName(parentGroup.getName());
        }
        if (!jsonObject.isNull("description"))
            poiType.setDescription(jsonObject.getString("description"));
        // A non-numeric priority throws JSONException; a missing one leaves the default.
        if (!jsonObject.isNull("priority"))
            poiType.setPriority(jsonObject.getInt("priority"));
        if (!jsonObject.isNull("icon_name"))
            poiType.setIconName(jsonObject.getString("icon_name"));
        return poiType;
    }
}
