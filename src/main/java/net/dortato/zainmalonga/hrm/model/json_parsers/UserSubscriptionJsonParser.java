/*
 * Reads subscription plans from org.json objects into UserSubscription entities, copying code,
 * name, days and amount only when each key is present and not JSON null. Arrays are turned into
 * lists in element order, and a non-object element fails the cast with ClassCastException.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.UserSubscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSubscriptionJsonParser implements JsonParserContract<UserSubscription> {

    public List<UserSubscription> parseJsonArray(JSONArray jArray) throws JSONException {
        List<UserSubscription> plans = new ArrayList<>();

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObject = (JSONObject) jArray.get(i);
            UserSubscription plan = parseJsonObject(jObject);
            plans.add(plan);
        }

        return plans;
    }

    public UserSubscription parseJsonObject(JSONObject jObject) throws JSONException {
        UserSubscription plan = new UserSubscription();

        if (!jObject.isNull("code")) {
            plan.setCode(jObject.getString("code"));
        }

        if (!jObject.isNull("name")) {
            plan.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("days")) {
            // days is read with getInt; a non-numeric value throws JSONException and the plan is
            // not returned.
            plan.setDays(jObject.getInt("days"));
        }

        if (!jObject.isNull("amount")) {
            // amount is read with getInt, so a fractional value is truncated toward zero. For
            // example, 1500.75 becomes 1500.
            plan.setAmount(jObject.getInt("amount"));
        }


        return plan;
    }
}
