/*
 * Builds Order entities from JSON, each field taken only when present and non-null. created_at,
 * processed_at and delivered_at are converted through DateHelper, the amounts are read as doubles
 * and the status flags as booleans. A nested store object is parsed with StoreJsonParser just to
 * keep its name. A "products" array becomes a list of CartItem, with the price and quantity read
 * from each product's "pivot" object.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Order;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderJsonParser implements JsonParserContract<Order> {

    @Override
    public List<Order> parseJsonArray(JSONArray array) throws JSONException {
        List<Order> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseJsonObject((JSONObject) array.get(i)));
        }
        return list;
    }

    @Override
    public Order parseJsonObject(JSONObject jsonObject) throws JSONException {
        Order order = new Order();

        if (!jsonObject.isNull("code"))
            order.setCode(jsonObject.getString("code"));
        if (!jsonObject.isNull("created_at"))
            order.setDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("created_at")));
        if (!jsonObject.isNull("processed_at"))
            order.setProcessingDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("processed_at")));
        if (!jsonObject.isNull("delivered_at"))
            order.setDeliveryDate(DateHelper.parseDateFromDBDateTimeStringFormat(jsonObject.getString("delivered_at")));
        // The whole store object is parsed, but only its name is stored on the order.
        if (!jsonObject.isNull("store"))
            order.setStoreName(new StoreJsonParser().parseJsonObject(jsonObject.getJSONObject("store")).getName());
        if (!jsonObject.isNull("order_amount"))
            order.setOrderAmount(jsonObject.getDouble("order_amount"));
        if (!jsonObject.isNull("shipping_fee"))
            order.setShippingFee(jsonObject.getDouble("shipping_fee"));
        if (!jsonObject.isNull("tax_fee"))
            order.setTaxFee(jsonObject.getDouble("tax_fee"));
        if (!jsonObject.isNull("payment_method"))
            order.setPaymentMethod(jsonObject.getString("payment_method"));
        if (!jsonObject.isNull("cancel_reason"))
            order.setCancelReason(jsonObject.getString("cancel_reason"));
        // getBoolean accepts true or false and the strings "true" or "false"; other values throw
        // JSONException.
        if (!jsonObject.isNull("is_processed"))
            order.setProcessed(jsonObject.getBoolean("is_processed"));
        if (!jsonObject.isNull("is_delivered"))
            order.setDelivered(jsonObject.getBoolean("is_delivered"));
        if (!jsonObject.isNull("is_cancelled"))
            order.setCancelled(jsonObject.getBoolean("is_cancelled"));

        // Unlike the top-level fields, the per-item keys are required: a product missing code,
        // name, image_url or pivot price and quantity throws JSONException and fails the whole
        // order.
        if (!jsonObject.isNull("products")) {
            List<CartItem> cartItemList = new ArrayList<>();
            JSONArray array = jsonObject.getJSONArray("products");
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws JSONException for a non-object element, whereas
                // parseJsonArray's cast throws ClassCastException.
                JSONObject jo = array.getJSONObject(i);
                CartItem cartItem = new CartItem();
                cartItem.setCode(jo.getString("code"));
                cartItem.setName(jo.getString("name"));
                // The line values are taken as stored and no total is computed: a pivot of
                // {"price": 2.5, "quantity": 3} gives an item priced 2.5 with quantity 3.
                cartItem.setPrice(jo.getJSONObject("pivot").getDouble("price"));
                cartItem.setQuantity(jo.getJSONObject("pivot").getInt("quantity"));
                cartItem.setImageURL(jo.getString("image_url"));
                cartItemList.add(cartItem);
            }
            // An empty products array sets an empty list, while an absent or null key leaves the
            // cart items unset.
            order.setCartItems(cartItemList);
        }

        return order;
    }
}
