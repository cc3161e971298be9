/*
 * Turns a JSON object into one model of type T, or a JSON array into a list of them.
 */
package net.dortato.zainmalonga.hrm.model.contracts;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParserContract<T>{

    public T parseJsonObject(JSONObject jsonObject) throws JSONException;

    public List<T> parseJsonArray(JSONArray jArray) throws JSONException;

}
