/*
 * Binds Store items to RecyclerView rows for a "similar stores" list and sends image taps to the
 * hosting Context. It inflates the same adapter_store layout as AdapterStore but looks up a
 * different set of child views. bind() writes the store name into both text fields, loads the
 * image through GlideHelper and attaches an ItemClickListener to the image only. That listener
 * casts the constructor's Context to ActionListener and calls onStoreItemShow.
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

public class AdapterStoreSimilar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The Context passed to the constructor must implement this interface, because onClick casts
     * it directly.
     */
    public interface ActionListener {

        void onStoreItemShow(Store item);
    }

    private List<Store> itemList;

    private Context mContext;

    public AdapterStoreSimilar(Context context, List<Store> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderStore.
        Store myItem = itemList.get(position);
        ((ViewHolderStore) holder).bind(mContext, myItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_store, parent, false);
        return new ViewHolderStore(v);
    }


    private class ViewHolderStore extends RecyclerView.ViewHolder {

        LinearLayout llBtnPlayVideo;
        TextView textViewContactName;
        TextView textViewTitle;
        ImageView imageViewImage;
        LinearLayout cardView;

        ViewHolderStore(View v) {
            super(v);
            cardView = (LinearLayout) v.findViewById(R.id.cardView);
            imageViewImage = (ImageView) v.findViewById(R.id.imageViewImage);
            llBtnPlayVideo = (LinearLayout) v.findViewById(R.id.llBtnPlayVideo);
            textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
            textViewContactName = (TextView) v.findViewById(R.id.textViewContactName);
        }

        /**
         * The same store name fills both the contact and title labels.
         */
        void bind(final Context context, Store item) {
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewContactName.setText(item.getName());
            textViewTitle.setText(item.getName());
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 800, 500, imageViewImage);
            // Only the image receives the listener. llBtnPlayVideo is looked up but gets no
            // listener in bind().
            imageViewImage.setOnClickListener(itemClickListener);
        }


        private class ItemClickListener implements View.OnClickListener {

            private Store item;
            private Context context;

            ItemClickListener(Context context, Store item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Any id other than llBtnPlayVideo, which here means the image, opens the store.
                switch (v.getId()) {
                    case R.id.llBtnPlayVideo:
                        // Video playback is not handled for stores
                        break;

                    default:
                        ((ActionListener) context).onStoreItemShow(item);
                        break;
                }
            }
        }

    }


}
