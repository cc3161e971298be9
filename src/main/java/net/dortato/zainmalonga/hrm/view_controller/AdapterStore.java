/*
 * Renders a list of Store items as RecyclerView cards holding a name and a network image, and
 * reports taps to the hosting Context. onCreateViewHolder inflates adapter_store, and the holder
 * caches its three views. bind() then fills them in and attaches an ItemClickListener to the card.
 * On a tap, that listener casts the Context given to the constructor to ActionListener and calls
 * onStoreItemSelected with the store bound at that moment.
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
import net.dortato.zainmalonga.hrm.model.entities.Store;

public class AdapterStore extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor's Context must implement this interface, or a tap fails with
     * ClassCastException.
     */
    public interface ActionListener {

        void onStoreItemSelected(Store item);
    }

    private List<Store> itemList;

    private Context mContext;

    /**
     * The caller's list is kept by reference, so it can update it and notify the adapter without
     * building a new one.
     */
    public AdapterStore(Context context, List<Store> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Store myItem = itemList.get(position);
        ((ViewHolder) holder).bind(mContext, myItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_store, parent, false);
        return new ViewHolder(v);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout cardView;
        TextView textViewName;
        ImageView imageViewImage;

        ViewHolder(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            imageViewImage = (ImageView) v.findViewById(R.id.imageViewImage);
        }

        /**
         * Called again each time the row is recycled. The listener is rebuilt so that it holds the
         * store currently displayed.
         */
        void bind(final Context context, Store item) {
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewName.setText(item.getName());
            // The store image is fetched from its URL through GlideHelper, with different size
            // arguments from the product adapters.
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 500,500, imageViewImage);
            cardView.setOnClickListener(itemClickListener);
        }

        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private Store item;

            ItemClickListener(Context context, Store item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Only the card carries this listener. Taps on any other id do nothing.
                switch (v.getId()) {
                    case R.id.cardView:
                        ((ActionListener) context).onStoreItemSelected(item);
                        break;
                    default:
                        break;
                }
            }
        }

    }


}
