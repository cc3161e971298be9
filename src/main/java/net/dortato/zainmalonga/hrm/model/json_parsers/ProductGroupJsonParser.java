/*
 * Builds ProductGroup entities from org.json objects, copying each known key only when it is
 * present and not JSON null. Besides scalar fields, a group can carry nested "categories" and
 * "products" arrays, which go to ProductCategoryJsonParser and ProductJsonParser. Categories may
 * again contain products, so one call can build a three-level tree.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductGroupJsonParser implements JsonParserContract<ProductGroup> {

    public List<ProductGroup> parseJsonArray(JSONArray jArray) throws JSONException {
        List<ProductGroup> productGroups = new ArrayList<>();

        // Each element is mapped through parseJsonObject in index order; a non-object element
        // fails the cast with ClassCastException.
        for (int i=0;i<jArray.length();i++) {

            JSONObject jObject = (JSONObject) jArray.get(i);
            ProductGroup object = parseJsonObject(jObject);

            productGroups.add(object);
        }

        return productGroups;
    }

    public ProductGroup parseJsonObject(JSONObject jObject) throws JSONException {
        ProductGroup productGroup = new ProductGroup();

        if (!jObject.isNull("code")) {
            productGroup.setCode(jObject.getString("code"));
        }
        if (!jObject.isNull("type")) {
            productGroup.setType(jObject.getString("type"));
        }

        if (!jObject.isNull("name")) {
            productGroup.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("description")) {
            productGroup.setDescription(jObject.getString("description"));
        }

        if (!jObject.isNull("image_url")) {
            productGroup.setImageURL(jObject.getString("image_url"));
        }

        // Numeric keys use getInt, so a numeric value given as a string is also accepted, while a
        // non-numeric one raises JSONException.
        if (!jObject.isNull("priority")) {
            productGroup.setPriority(jObject.getInt("priority"));
        }

        if (!jObject.isNull("product_count")) {
            productGroup.setProductCount(jObject.getInt("product_count"));
        }
        // The two lists are independent: products nested inside a category stay in that category
        // and are not merged into the group's own product list.
        if (!jObject.isNull("categories")) {
            productGroup.setCategoryList(new ProductCategoryJsonParser().parseJsonArray(jObject.getJSONArray("categories")));
        }
        if (!jObject.isNull("products")) {
            productGroup.setProductList(new ProductJsonParser().parseJsonArray(jObject.getJSONArray("products")));
        }

        return productGroup;
    }
}
