/*
 * A RecyclerView adapter that shows cart items as rows with name, quantity, formatted price,
 * image, contact and location, and category. Each bind creates a click listener tied to that row's
 * item. Tapping the delete area casts the adapter's context to ActionListener and hands it the
 * item, so the host that supplies the context must implement that interface. The adapter only
 * reads from the list; removing an item and refreshing the rows is left to the listener.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.CartItem;

public class AdapterCartItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list used directly for count and binding; its size must match what the RecyclerView
     * was last told.
     */
    private List<CartItem> itemList;

    public AdapterCartItem(Context mContext, List<CartItem> items) {
        this.mContext = mContext;
        this.itemList = items;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        CartItem item = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart_item, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cardView;
        TextView textViewProductName;
        TextView textViewProductPrice;
        TextView textViewProductQty;
        ImageView imageViewImage;
        LinearLayout llDelete;
        TextView textViewProductLocation;
        TextView textViewProductCategory;

        ViewHolder(View itemView) {
            super(itemView);

            cardView = (LinearLayout) itemView.findViewById(R.id.cardView);
            textViewProductName = (TextView) itemView.findViewById(R.id.textViewProductName);
            textViewProductPrice = (TextView) itemView.findViewById(R.id.textViewProductPrice);
            textViewProductQty = (TextView) itemView.findViewById(R.id.textViewProductQty);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            llDelete = (LinearLayout) itemView.findViewById(R.id.llDelete);
            textViewProductLocation = (TextView) itemView.findViewById(R.id.textViewProductLocation);
            textViewProductCategory = (TextView) itemView.findViewById(R.id.textViewProductCategory);
        }

        void bind(Context context, CartItem item) {
            // A new listener is made on each bind, so a recycled row reports the item it currently
            // shows and not an earlier one.
            ItemClickListener listener = new ItemClickListener(context, item);

            this.textViewProductName.setText(item.getName());
            this.textViewProductQty.setText(String.valueOf(item.getQuantity()));
            // The price is formatted through the format_number string resource, so its pattern
            // must accept the type getPrice returns.
            this.textViewProductPrice.setText(String.format(context.getString(R.string.format_number), item.getPrice()));
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(),
                    500,
                    500, imageViewImage);

            llDelete.setOnClickListener(listener);

            // With a location name the row reads "contact, location"; without one only the contact
            // name shows.
            if(item.getLocationName() != null){
                this.textViewProductLocation.setText(item.getContactName() + ", " +  item.getLocationName());
            } else{
                this.textViewProductLocation.setText(item.getContactName());
            }

            this.textViewProductCategory.setText(item.getCategoryName());
        }

        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private CartItem item;

            ItemClickListener(Context context, CartItem item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // Only the delete area has this listener, and only its id triggers a callback.
                switch (view.getId()) {
                    case R.id.llDelete:
                        ((AdapterCartItem.ActionListener) context).onCartItemRemove(item);
                        break;
                }
            }
        }
    }

    /**
     * Implemented by the host of the context passed to the constructor; called once per delete tap
     * with the item bound to that row.
     */
    public interface ActionListener {
        void onCartItemRemove(CartItem item);
    }

}
