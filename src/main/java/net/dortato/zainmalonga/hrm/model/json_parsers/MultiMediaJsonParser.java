/*
 * Turns JSON image records into MultiMedia entities holding a code, a url and an item code.
 * FeedJsonParser and POIJsonParser call parseJsonArray on their "images" arrays.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.MultiMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiMediaJsonParser implements JsonParserContract<MultiMedia> {
    @Override
    public List<MultiMedia> parseJsonArray(JSONArray array) throws JSONException {
        List<MultiMedia> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Non-object elements throw ClassCastException; order is preserved.
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public MultiMedia parseJsonObject(JSONObject jsonObject) throws JSONException {
        MultiMedia multiMedia = new MultiMedia();
        if (!jsonObject.isNull("code"))
            multiMedia.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("url"))
            multiMedia.setUrl(jsonObject.getString("url"));
        // The item code is read from the "imageable_id" key, not from a key named after the field.
        if (!jsonObject.isNull("imageable_id"))
            multiMedia.setItemCode(jsonObject.getString("imageable_id"));
        return multiMedia;
    }
}
