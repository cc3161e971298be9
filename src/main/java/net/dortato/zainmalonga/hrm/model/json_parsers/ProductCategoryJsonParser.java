/*
 * Turns org.json objects into ProductCategory entities, either one at a time or a whole array into
 * a list in array order. Each known key is copied only when it is present and not JSON null, so
 * absent keys leave the entity's defaults untouched. A nested "products" array goes to
 * ProductJsonParser. That parser can call back into this one for a product's own "category"
 * object, so how deep the parse goes follows the nesting of the input.
 */
package net.dortato.zainmalonga.hrm.model.json_parsers;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.hrm.model.contracts.JsonParserContract;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryJsonParser implements JsonParserContract<ProductCategory> {

    @Override
    public List<ProductCategory> parseJsonArray(JSONArray jArray) throws JSONException {
        List<ProductCategory> objects = new ArrayList<>();

        // Elements are parsed in index order, so the returned list mirrors the array, and an empty
        // array yields an empty list.
        for (int i=0;i<jArray.length();i++) {

            // Each element must be a JSON object, otherwise this cast throws ClassCastException
            // and no list is returned.
            JSONObject jObject = (JSONObject) jArray.get(i);
            ProductCategory object = parseJsonObject(jObject);

            objects.add(object);
        }

        return objects;
    }

    @Override
    public ProductCategory parseJsonObject(JSONObject jObject) throws JSONException {
        ProductCategory productCategory = new ProductCategory();

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the setter.
        if (!jObject.isNull("code")) {
            productCategory.setCode(jObject.getString("code"));
        }
        if (!jObject.isNull("type")) {
            productCategory.setType(jObject.getString("type"));
        }

        if (!jObject.isNull("name")) {
            productCategory.setName(jObject.getString("name"));
        }

        if (!jObject.isNull("description")) {
            productCategory.setDescription(jObject.getString("description"));
        }

        if (!jObject.isNull("image_url")) {
            productCategory.setImageURL(jObject.getString("image_url"));
        }

        if (!jObject.isNull("store_code")) {
            productCategory.setStoreCode(jObject.getString("store_code"));
        }

        if (!jObject.isNull("store_name")) {
            productCategory.setStoreName(jObject.getString("store_name"));
        }

        if (!jObject.isNull("top_group_code")) {
            productCategory.setTopGroupCode(jObject.getString("top_group_code"));
        }

        // priority and product_count are read with getInt, which throws JSONException if the value
        // cannot be converted to a number, aborting the whole category.
        if (!jObject.isNull("priority")) {
            productCategory.setPriority(jObject.getInt("priority"));
        }

        if (!jObject.isNull("top_group_name")) {
            productCategory.setTopGroupName(jObject.getString("top_group_name"));
        }

        if (!jObject.isNull("group_code")) {
            productCategory.setGroupCode(jObject.getString("group_code"));
        }

        if (!jObject.isNull("group_name")) {
            productCategory.setGroupName(jObject.getString("group_name"));
        }

        if (!jObject.isNull("product_count")) {
            productCategory.setProductCount(jObject.getInt("product_count"));
        }
        if (!jObject.isNull("products")) {
            // The nested products are parsed fully, including any group or category objects inside
            // each product, before this category is returned.
            productCategory.setProductList(new ProductJsonParser().parseJsonArray(jObject.getJSONArray("products")));
        }

            return productCategory;
    }
}
