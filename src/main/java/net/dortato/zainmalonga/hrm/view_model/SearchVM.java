/*
 * Gives a search screen the location and category lists to pick criteria from, runs paged product
 * searches against the local ProductEM and adds products to the cart. Each method wraps its
 * synchronous work between whenVMSaysWait and whenVMSaysStopWaiting and reports through
 * VMInterface before returning. Search results carry back the page that was requested, so the
 * listener receives the same page number it asked for.
 */
package net.dortato.zainmalonga.hrm.view_model;

import android.content.Context;

import java.util.List;

import net.dortato.zainmalonga.hrm.model.enity_managers.LocationEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductCategoryEM;
import net.dortato.zainmalonga.hrm.model.enity_managers.ProductEM;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;
import net.dortato.zainmalonga.hrm.model.entities.Location;
import net.dortato.zainmalonga.hrm.model.entities.Product;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;
import net.dortato.zainmalonga.hrm.services.CartService;

public class SearchVM {
    private static final String TAG = SearchVM.class.getSimpleName();

    private Context mContext;
    private VMInterface interFaceListener;

    public SearchVM(Context context) {
        this.mContext = context;
        // Throws ClassCastException if the context does not implement VMInterface.
        interFaceListener = (VMInterface) context;
    }

    /**
     * Looks the item up again after the add so the callback shows the entry's updated quantity.
     */
    public void addProductToCart(Product product) {
        CartService.addItem(mContext, product);

        CartItem cartItem = CartService.findItem(product.getCode());
        interFaceListener.onProductAddedToCart(cartItem.getName(), cartItem.getQuantity());
    }

    public void getProposedSearchCriteria() {
        interFaceListener.whenVMSaysWait();

        // Both lists are read in full, without paging, and delivered together in one callback.
        List<Location> locationsCriteria = (new LocationEM()).getAllItems();
        List<ProductCategory> categoryCriteria = (new ProductCategoryEM()).getAllItems();

        interFaceListener.onProposedSearchCriteriaReceived(locationsCriteria, categoryCriteria);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByCategory(int page, String categoryCode) {
        interFaceListener.whenVMSaysWait();

        // The requested page is echoed to the listener along with the results.
        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByCategory(page, categoryCode);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    public void searchByCriteria(int page, String keyword, String locationCode,
                                 double minPrice, double maxPrice) {
        interFaceListener.whenVMSaysWait();

        // The criteria are handed to ProductEM unchanged, with no range check on minPrice and
        // maxPrice here.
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

        // Same pattern as the other searches: query one page by store code, report it, then stop
        // waiting.
        List<Product> searchResults = (new ProductEM()).getPaginatedItemsByStore(page, storeCode);
        interFaceListener.onSearchResultsReceived(page, searchResults);
        interFaceListener.whenVMSaysStopWaiting();
    }

    /**
     * Implemented by the constructor's context. Every call from this class happens synchronously
     * inside the public method that triggered it.
     */
    public interface VMInterface {
        void onApiServiceFailure(String message);
        void onNetworkServiceFailure(String message);
        void onProductAddedToCart(String itemName, int cartItemsCount);
        void onProposedSearchCriteriaReceived(List<Location> locationsCriteria,
                                              List<ProductCategory> categoryCriteria);
        void onSearchResultsReceived(int page, List<Product> searchResults);
        void whenVMSaysStopWaiting();
        void whenVMSaysWait();
    }
}
