/*
 * Maps an org.json object onto a Store entity, copying each known key only when it is present and
 * not JSON null and leaving other fields at their defaults. Text fields are read with getString,
 * coordinates with getDouble and priority with getInt. An "images" array is passed to
 * MultiMediaJsonParser. ProductJsonParser uses the result to fill a product's missing contact,
 * cluster, address, location name and coordinates, so changes to these store fields flow into
 * products.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreJsonParser implements JsonParserContract<Store> {

    @Override
    public List<Store> parseJsonArray(JSONArray jArray) throws JSONException {
            List<Store> stores = new ArrayList<>();

            // Elements are parsed in array order; a non-object element throws ClassCastException
            // and stops the whole list.
            for (int i=0;i<jArray.length();i++) {

                JSONObject jObject = (JSONObject) jArray.get(i);
                Store store = parseJsonObject(jObject);

                stores.add(store);
            }

            return stores;
    }

    @Override
    public Store parseJsonObject(JSONObject jObject) throws JSONException {
        Store store = new Store();

        if (!jObject.isNull("code")) {
            store.setCode(jObject.getString("code"));
        }
        if (!jObject.isNull("type")) {
            store.setType(jObject.getString("type"));
        }

        if (!jObject.isNull("name")) {
            store.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("description")) {
            store.setDescription(jObject.getString("description"));
        }

        if (!jObject.isNull("horaires")) {
            store.setHoraires(jObject.getString("horaires"));
        }

        if (!jObject.isNull("contacts")) {
            store.setContacts(jObject.getString("contacts"));
        }

        if (!jObject.isNull("image_url")) {
            store.setImageURL(jObject.getString("image_url"));
        }

        if (!jObject.isNull("phone")) {
            store.setPhone(jObject.getString("phone"));
        }

        if (!jObject.isNull("email")) {
            store.setEmail(jObject.getString("email"));
        }

        if (!jObject.isNull("website")) {
            store.setWebsite(jObject.getString("website"));
        }

        // From the nested location only its name is kept. A location object without a name leaves
        // the store's location name unset and does not cause a failure.
        if (!jObject.isNull("location")) {
            JSONObject location = jObject.getJSONObject("location");
            if (!location.isNull("name")){
                store.setLocationName(location.getString("name"));
            }
        }

        if (!jObject.isNull("cluster")) {
            store.setCluster(jObject.getString("cluster"));
        }

        if (!jObject.isNull("address_line")) {
            store.setAddressLine(jObject.getString("address_line"));
        }

        // Latitude and longitude are read independently, so a store may end up with only one of
        // them set. The product parser then copies both as a pair.
        if (!jObject.isNull("latitude")) {
            store.setLatitude(jObject.getDouble("latitude"));
        }

        if (!jObject.isNull("longitude")) {
            store.setLongitude(jObject.getDouble("longitude"));
        }

        // priority uses getInt, so a non-numeric value throws JSONException and the store is not
        // returned.
        if (!jObject.isNull("priority")) {
            store.setPriority(jObject.getInt("priority"));
        }

        if (!jObject.isNull("images")) {
            store.setImageList(new MultiMediaJsonParser().parseJsonArray(jObject.getJSONArray("images")));
        }

        return store;
    }
}
