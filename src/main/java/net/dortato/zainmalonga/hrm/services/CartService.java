/*
 * Static helpers over the local cart table, each creating its own CartEM, so every call reads or
 * writes the stored rows directly. Items are keyed by product code. Adding a code already in the
 * cart raises its quantity, while a new code stores a copy of the product's display fields and its
 * discounted unit price. The count, the total and the JSON export are each computed from the full
 * item list on every call.
 */
package net.dortato.zainmalonga.hrm.services;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.CartEM;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Product;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartService
{
    /**
     * A null product does nothing.
     */
    public static void addItem(Context context, Product product)
    {
        CartEM cartEM = new CartEM();
        if(product != null)
        {
            CartItem item = cartEM.findItem(product.getCode());
            if(item != null)
            {
                // A repeat add changes only the quantity. The price stored on the first add stays
                // even if the product's price or discount has changed since.
                item.setQuantity(item.getQuantity()+ 1);
                cartEM.updateItem(item);
            }
            else
            {
                item = new CartItem();
                item.setCode(product.getCode());
                item.setType(product.getType());
                item.setName(product.getName());
                item.setCategoryName(product.getCategoryName());
                item.setContactName(product.getContactName());
                item.setLocationName(product.getLocationName());
                // The discount is a percentage taken off the price. For example, price 200 with
                // discount 15 gives 200 × (1 − 0.15) = 170 per unit.
                item.setPrice(product.getPrice() * (1.0 - (product.getDiscount() / 100.0)));
                item.setQuantity(1);
                item.setImageURL(product.getImageURL());
                cartEM.addItem(item);
            }
        }
    }

    public static void emptyCart()
    {
        CartEM cartEM = new CartEM();
        cartEM.deleteAllItems();
    }

    public static CartItem findItem(String itemCode)
    {
        CartEM cartEM = new CartEM();
        return cartEM.findItem(itemCode);
    }

    /**
     * Sums quantities rather than counting rows. For example, 2 of one product and 3 of another
     * give 5.
     */
    public static int getCount()
    {
        CartEM cartEM = new CartEM();
        List<CartItem> itemList = cartEM.getAllItems();
        if(itemList.size() > 0)
        {
            int count = 0;
            for(CartItem item : itemList){count = count + item.getQuantity();}
            return count;
        }
        else {return 0;}
    }

    public static List<CartItem> getItemList() {return new CartEM().getAllItems();}

    /**
     * Builds an array of single-key objects mapping code to quantity, such as [{"P1":2},{"P2":1}].
     * Returns null for an empty cart or when a JSONException is thrown.
     */
    public static String getJsonString()
    {
        CartEM cartEM = new CartEM();
        List<CartItem> itemList = cartEM.getAllItems();
        String item_list = null;
        try
        {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj;
            for(CartItem item: itemList)
            {
                jsonObj = new JSONObject();
                jsonObj.put(item.getCode(), item.getQuantity());
                jsonArr.put(jsonObj);
            }
            if(itemList.size() > 0){item_list = jsonArr.toString();}
        } catch (JSONException ex){item_list = null;}

        return item_list;
    }

    /**
     * Only items typed gas, shopping, resto or mboka add price × quantity to the total. For
     * example, one item at 170 with quantity 2 plus one at 50 with quantity 1 gives 390.
     */
    public static double getTotal()
    {
        CartEM cartEM = new CartEM();
        List<CartItem> itemList = cartEM.getAllItems();

        if(itemList.size() > 0)
        {
            double Total = 0.0;
            for(CartItem item : itemList)
            {
                String type = item.getType();
                if(type.equals("gas") || type.equals("shopping") || type.equals("resto") || type.equals("mboka"))
                {
                    double price = item.getPrice();
                    Total = Total + (price * item.getQuantity());
                }
                else if(type.equals("immo") || type.equals("auto") || type.equals("annonces")){/* TODO::process for real estate and classified ads */}
                else if(type.equals("annuaire")){/* TODO::process for Yello pages(annuaire) */}
            }
            return Total;
        }
        else {return 0.0;}
    }

    /**
     * A null item does nothing.
     */
    public static void removeItem(CartItem item)
    {
        CartEM cartEM = new CartEM();
        if(item != null){cartEM.deleteItem(item);}
    }
}
