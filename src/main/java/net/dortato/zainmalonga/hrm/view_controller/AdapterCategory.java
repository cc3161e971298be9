/*
 * A RecyclerView adapter that shows product categories as cards with name, description and network
 * image. Binding attaches a per-item listener to the image, and a tap casts the adapter's context
 * to ActionListener and passes it the category. The host that supplies the context must therefore
 * implement ActionListener.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.GlideHelper;
import net.dortato.zainmalonga.hrm.model.entities.ProductCategory;

public class AdapterCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ProductCategory> itemList;

    public AdapterCategory(Context mContext, List<ProductCategory> items) {
        this.mContext = mContext;
        this.itemList = items;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        ProductCategory item = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView textViewName;
        ImageView imageViewImage;
        TextView textViewDescription;

        ViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cardView);
            textViewName = (TextView) itemView.findViewById(R.id.textViewName);
            imageViewImage = (ImageView) itemView.findViewById(R.id.imageViewImage);
            textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
        }

        void bind(Context context, ProductCategory item) {
            ItemClickListener listener = new ItemClickListener(context, item);

            this.textViewName.setText(item.getName());
            this.textViewDescription.setText(item.getDescription());
            // Loads the image from its URL at 500 by 500 into the row's image view, replacing
            // whatever a recycled row showed.
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(),
                    500,
                    500, imageViewImage);

            // Only the image is clickable; taps elsewhere on the card do nothing.
            imageViewImage.setOnClickListener(listener);
        }

        private class ItemClickListener implements View.OnClickListener {
            private Context context;
            private ProductCategory item;

            ItemClickListener(Context context, ProductCategory item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.imageViewImage:
                        ((ActionListener) context).onCategoryItemShowProducts(item);
                        break;
                }
            }
        }
    }

    public interface ActionListener {
        void onCategoryItemShowProducts(ProductCategory item);
    }

}
