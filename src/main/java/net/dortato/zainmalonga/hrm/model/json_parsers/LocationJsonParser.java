/*
 * Maps org.json objects to Location entities, taking the code, name and priority when present.
 * parseJsonArray applies the mapping to each element in order, and POIJsonParser calls
 * parseJsonObject for a point's nested location.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationJsonParser implements JsonParserContract<Location> {
    @Override
    public List<Location> parseJsonArray(JSONArray array) throws JSONException {
        List<Location> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public Location parseJsonObject(JSONObject jsonObject) throws JSONException {
        Location location = new Location();
        if (!jsonObject.isNull("code"))
            location.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("name"))
            location.setName(jsonObject.getString("name"));
        // A missing or null priority leaves Location's default; a non-numeric value throws
        // JSONException.
        if (!jsonObject.isNull("priority"))
            location.setPriority(jsonObject.getInt("priority"));
        return location;
    }
}
