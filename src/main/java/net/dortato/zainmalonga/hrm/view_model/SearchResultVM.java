/*
 * Runs product searches against the local ProductEM, hands the results to the hosting context and
 * also offers the shared add-to-cart step. Each search is synchronous: it signals wait, queries,
 * reports the list with a page number and signals stop waiting, all before returning. The paged
 * variants pass the caller's page both to the query and back with the results. searchAllByGroup
 * and searchAllByKeyword fetch without paging and report page 0.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.services.CartService;

public class SearchResultVM {
    private static final String TAG = SearchResultVM.class.getSimpleName();

    private Context mContext;
    private VMInterface interFaceListener;

    public SearchResultVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException if the context does not implement VMInterface.
        interFaceListener = (VMInterface) context;
    }

    /**
     * Re-reads the cart entry by product code so the callback reports its quantity after the add.
     */
    public void addProductToCart(Product product) {
        CartService.addItem(mContext, product);

        CartItem cartItem = CartService.findItem(product.getCode());
        interFaceListener.onProductAddedToCart(cartItem.getName(), cartItem.getQuantity());
    }

    public void searchAllByGroup(String group) {
        interFaceListener.whenVMSaysWait();

        // There is no paging, so the whole group result is reported under page 0.
        List<Product> searchResults = (new ProductEM()).getAllItemsByGroup(group);
        interFaceListener.onSearchResultsReceived(0, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchAllByKeyword(String keyword) {
        interFaceListener.whenVMSaysWait();

        List<Product> searchResults = (new ProductEM()).getAllItemsByKeyword(keyword);
        interFaceListener.onSearchResultsReceived(0, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByCategory(int page, String categoryCode) {
        interFaceListener.whenVMSaysWait();

        // The page is passed through unchanged to the query and to the callback.
        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByCategory(page, categoryCode);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByCriteria(int page, String keyword, String locationCode,
                                 double minPrice, double maxPrice) {
        interFaceListener.whenVMSaysWait();

        // Keyword, location and price bounds go to ProductEM as given, and how empty or zero
        // values are handled is decided there.
        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByCriteria(page, keyword,
                locationCode, minPrice, maxPrice);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByGroup(int page, String group) {
        interFaceListener.whenVMSaysWait();

        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByGroup(page, group);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByKeyword(int page, String keyword) {
        interFaceListener.whenVMSaysWait();

        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByKeyword(page, keyword);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByStore(int page, String storeCode) {
        interFaceListener.whenVMSaysWait();

        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByStore(page, storeCode);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * Implemented by the constructor's context. These callbacks run on whichever thread called the
     * search method.
     */
    public interface VMInterface {
        void onApiServiceFailure(String message);
        void onNetworkServiceFailure(String message);
        void onProductAddedToCart(String itemName, int cartItemsCount);
        void onSearchResultsReceived(int page, List<Product> searchResults);
        void whenVMSaysStopWaiting();
        void whenVMSaysWait();
    }
}
