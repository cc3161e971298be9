/*
 * Produces Offer entities in the same way FeatureJsonParser produces features. The code and name
 * come from the top level of each object, and the product code and description come from its
 * "pivot" object.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Offer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferJsonParser implements JsonParserContract<Offer> {
    @Override
    public List<Offer> parseJsonArray(JSONArray array) throws JSONException {
        List<Offer> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object, or the cast throws ClassCastException.
            list.add(parseJsonObject((JSONObject) array.get(i)));

        }
        return list;
    }

    @Override
    public Offer parseJsonObject(JSONObject jsonObject) throws JSONException {
        Offer offer = new Offer();
        if (!jsonObject.isNull("code"))
            offer.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("name"))
            offer.setName(jsonObject.getString("name"));

        // Once pivot is present, product_code and description are both required; either missing
        // throws JSONException.
        if (!jsonObject.isNull("pivot")) {
            offer.setProductCode(jsonObject.getJSONObject("pivot").getString("product_code"));
            offer.setDescription(jsonObject.getJSONObject("pivot").getString("description"));
        }

        return offer;
    }
}
