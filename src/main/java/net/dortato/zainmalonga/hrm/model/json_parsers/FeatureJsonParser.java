/*
 * Turns org.json data into Feature entities. The code and name come from the top level of each
 * object, and the product code and description come from a nested "pivot" object.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Feature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureJsonParser implements JsonParserContract<Feature> {
    @Override
    public List<Feature> parseJsonArray(JSONArray array) throws JSONException {
        List<Feature> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is cast to JSONObject, so a non-object element throws
            // ClassCastException; the list keeps array order, and an empty array gives an empty
            // list.
            list.add(parseJsonObject((JSONObject) array.get(i)));

        }
        return list;
    }

    @Override
    public Feature parseJsonObject(JSONObject jsonObject) throws JSONException {
        Feature feature = new Feature();
        if (!jsonObject.isNull("code"))
            feature.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("name"))
            feature.setName(jsonObject.getString("name"));

        // isNull is also true for an absent key. Inside pivot, getString throws JSONException when
        // product_code or description is missing, unlike the checked top-level keys.
        if (!jsonObject.isNull("pivot")) {
            feature.setProductCode(jsonObject.getJSONObject("pivot").getString("product_code"));
            feature.setDescription(jsonObject.getJSONObject("pivot").getString("description"));
        }

        return feature;
    }
}
