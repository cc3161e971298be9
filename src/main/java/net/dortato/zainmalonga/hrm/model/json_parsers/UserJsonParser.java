/*
 * Builds User entities from org.json objects field by field, skipping any key that is absent or
 * JSON null so the matching User field keeps its default. Strings cover identity, contact, image
 * and location data, balance is read as a double and can_post as a boolean. The "api_token" value
 * is copied onto the user as received. Arrays are mapped element by element in order.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonParser implements JsonParserContract<User> {

    public List<User> parseJsonArray(JSONArray jArray) throws JSONException {
        List<User> users = new ArrayList<>();

        for (int i=0;i<jArray.length();i++) {

            // A non-object element fails the cast with ClassCastException, so one bad element
            // stops the whole list.
            JSONObject jObject = (JSONObject) jArray.get(i);
            User user = parseJsonObject(jObject);

            users.add(user);
        }

        return users;
    }

    public User parseJsonObject(JSONObject jObject) throws JSONException {
        User user = new User();

        if (!jObject.isNull("code")) {
            user.setCode(jObject.getString("code"));
        }

        if (!jObject.isNull("name")) {
            user.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("phone")) {
            user.setPhone(jObject.getString("phone"));
        }

        if (!jObject.isNull("email")) {
            user.setEmail(jObject.getString("email"));
        }

        if (!jObject.isNull("balance")) {
            // balance is read with getDouble, so fractional values are kept, and a non-numeric
            // value throws JSONException.
            user.setBalance(jObject.getDouble("balance"));
        }

        if (!jObject.isNull("can_post")) {
            // getBoolean accepts a JSON boolean or the strings true or false; other values throw
            // JSONException.
            user.setCanPost(jObject.getBoolean("can_post"));
        }

        if (!jObject.isNull("image_url")) {
            user.setImageURL(jObject.getString("image_url"));
        }


        if (!jObject.isNull("api_token")) {
            user.setApiToken(jObject.getString("api_token"));
        }

        // Location arrives here as flat location_code and location_name keys rather than as a
        // nested object as in the product and store parsers.
        if (!jObject.isNull("location_code")) {
            user.setLocationCode(jObject.getString("location_code"));
        }
        if (!jObject.isNull("location_name")) {
            user.setLocationName(jObject.getString("location_name"));
        }
        if (!jObject.isNull("cluster")) {
            user.setCluster(jObject.getString("cluster"));
        }

        if (!jObject.isNull("address_line")) {
            user.setAddressLine(jObject.getString("address_line"));
        }



        return user;
    }
}
