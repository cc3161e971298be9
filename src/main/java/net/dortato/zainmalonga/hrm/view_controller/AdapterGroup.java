/*
 * Feeds a RecyclerView with product groups. onCreateViewHolder inflates one adapter_group row, and
 * onBindViewHolder hands the group at that position to the holder's bind. bind fills in the name,
 * product count and image, then attaches a click listener to the card. A tap on the card goes to
 * onGroupItemSelected of the Context given to the constructor, so that Context has to implement
 * ActionListener or the cast throws ClassCastException on the first click.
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
import net.dortato.zainmalonga.hrm.model.entities.ProductGroup;

public class AdapterGroup extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * The list is held by reference, not copied, so the row count follows whatever the caller
     * later does to it; the RecyclerView redraws only after the adapter is notified.
     */
    private List<ProductGroup> itemList;

    public AdapterGroup(Context mContext, List<ProductGroup> itemList){
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * The Context passed to the constructor implements this, and it is called once per tap on a
     * group card.
     */
    public interface ActionListener{
        void onGroupItemSelected(ProductGroup item);
    }

    @Override
    public int getItemCount(){
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder only ever builds this ViewHolder type,
        // whatever viewType is.
        ProductGroup item = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_group, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout cardView;
        TextView textViewName;
        TextView textViewProductCount;
        ImageView imageViewImage;

        ViewHolder(View itemView){
            super(itemView);
            // We need to link the layout items to our variables
            this.cardView                   = (LinearLayout) itemView.findViewById(R.id.cardView);
            this.textViewName               = (TextView) itemView.findViewById(R.id.textViewName);
            this.textViewProductCount       = (TextView) itemView.findViewById(R.id.textViewProductCount);
            this.imageViewImage        = (ImageView) itemView.findViewById(R.id.imageViewImage);
        }

        void bind (Context context, ProductGroup item){
            // Holders are recycled, so each bind builds a fresh listener for the current group,
            // and setOnClickListener replaces the one left from the previous group.
            ItemClickListener itemClickListener = new ItemClickListener(context, item);
            this.textViewName.setText(item.getName());
            // The count is turned into a String because setText with an int would treat it as a
            // resource id.
            this.textViewProductCount.setText(String.valueOf(item.getProductCount()));

            //Load the group image
            GlideHelper.loadImageFromNetwork(context, item.getImageURL(), 100, 100, imageViewImage);

            // We need to add a listener to our item's layout
            cardView.setOnClickListener(itemClickListener);
        }

        // This is the listener that will fire if the user selects one of the list item.
        private class ItemClickListener implements View.OnClickListener{

            private Context context;
            private ProductGroup item;

            ItemClickListener(Context context, ProductGroup item){
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view){
                switch(view.getId()){
                    case R.id.cardView:
                        ((ActionListener)context).onGroupItemSelected(item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
