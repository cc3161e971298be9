/*
 * Thin bridge between a screen and the static CartService. It reads the cart items, and after
 * emptying the cart or removing an item it asks the hosting Context, cast to VMInterface, to
 * refresh its cart display.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.services.CartService;

public class CartVM {


    private VMInterface interFaceListener;

    private Context mContext;

    private static final String TAG = CartVM.class.getSimpleName();

    public interface VMInterface {
        void whenVMSaysWait();
        void whenVMSaysStopWaiting();

        void onCartRefreshRequest();
    }


    /**
     * The Context must implement VMInterface, or this cast throws ClassCastException.
     */
    public CartVM(Context mContext) {
        this.mContext = mContext;
        this.interFaceListener = (VMInterface) mContext;
    }


    /**
     * Returns what CartService.getItemList returns directly; no copy is made here.
     */
    public List<CartItem> getCartItems()
    {
        return CartService.getItemList();
    }

    /**
     * The refresh callback runs after the change, so the listener reads the updated cart.
     */
    public void emptyCart(){
        CartService.emptyCart();
        interFaceListener.onCartRefreshRequest();
    }

    public void removeItem(CartItem item)
    {
        CartService.removeItem(item);
        interFaceListener.onCartRefreshRequest();
    }

}
