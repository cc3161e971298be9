/*
 * Builds Notification entities from JSON where the id and timestamps sit at the top level and the
 * displayed content sits inside a nested "data" object. Dates are converted with
 * DateHelper.parseDateFromDBDateTimeStringFormat. The read flag depends only on whether "read_at"
 * holds a value.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.Notification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJsonParser implements JsonParserContract<Notification> {
    @Override
    public List<Notification> parseJsonArray(JSONArray array) throws JSONException {
        List<Notification> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public Notification parseJsonObject(JSONObject jsonObject) throws JSONException {
        Notification notification = new Notification();
        // The notification's code comes from "id", while the "code" inside data becomes the item
        // code.
        if (!jsonObject.isNull("id"))
            notification.setCode(jsonObject.getString("id"));
        if (!jsonObject.isNull("created_at"))
            notification.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("created_at")));
        // Only presence matters: any non-null read_at sets read to true without being parsed, and
        // an absent or null one leaves the default.
        if (!jsonObject.isNull("read_at"))
            notification.setRead(true);
        // Each key inside data is checked separately, so a data object missing a title still
        // yields its message and other fields.
        if (!jsonObject.isNull("data")) {
            JSONObject jo = jsonObject.getJSONObject("data");
            if (!jo.isNull("code"))
                notification.setItemCode(jo.getString("code"));
            if (!jo.isNull("type"))
                notification.setType(jo.getString("type"));
            if (!jo.isNull("title"))
                notification.setTitle(jo.getString("title"));
            if (!jo.isNull("message"))
                notification.setMessage(jo.getString("message"));
            if (!jo.isNull("image_url"))
                notification.setImageURL(jo.getString("image_url"));
        }

        return notification;
    }
}
