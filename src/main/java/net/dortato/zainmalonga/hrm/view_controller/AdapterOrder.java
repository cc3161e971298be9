/*
 * Shows orders in a RecyclerView, one adapter_order row per order. bind fills in the code, store
 * name, formatted amount and date, then picks one status text and icon from the order's flags.
 * Only the track area gets a click listener. Tapping it calls onOrderItemShowDetails on the
 * Context passed to the constructor, which must implement ActionListener for the cast in onClick
 * to succeed.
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
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.entities.Order;

public class AdapterOrder extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * The list is kept by reference, so getItemCount and onBindViewHolder always read its current
     * contents.
     */
    private List<Order> itemList;

    public AdapterOrder(Context mContext, List<Order> itemList){
        this.mContext = mContext;
        this.itemList = itemList;
    }

    public interface ActionListener{
        /**
         * Receives the Order of the row whose track area was tapped.
         */
        void onOrderItemShowDetails(Order item);
    }

    @Override
    public int getItemCount(){
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Order item = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // so the layout's size parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout cardView;
        LinearLayout llTrack;

        TextView textViewCode;
        TextView textViewStore;
        TextView textViewStatus;
        TextView textViewDate;
        TextView textViewAmount;

        ImageView imageViewStatus;

        ViewHolder(View itemView){
            super(itemView);
            // We need to link the layout items to our variables
            this.cardView               = (LinearLayout) itemView.findViewById(R.id.cardView);
            this.llTrack                = (LinearLayout) itemView.findViewById(R.id.llTrack);

            this.textViewCode           = (TextView) itemView.findViewById(R.id.textViewCode);
            this.textViewStore          = (TextView) itemView.findViewById(R.id.textViewStore);
            this.textViewStatus         = (TextView) itemView.findViewById(R.id.textViewStatus);
            this.textViewDate           = (TextView) itemView.findViewById(R.id.textViewDate);
            this.textViewAmount         = (TextView) itemView.findViewById(R.id.textViewAmount);

            this.imageViewStatus        = (ImageView) itemView.findViewById(R.id.imageViewStatus);
        }

        void bind (Context context, Order item){
            // The card gets no listener here, so only a tap on llTrack opens the details.
            ItemClickListener itemClickListener = new ItemClickListener(context, item);

            this.llTrack.setOnClickListener(itemClickListener);

            this.textViewCode.setText(item.getCode());
            this.textViewStore.setText(item.getStoreName());
            // The amount goes through the format_amount string resource, so its placeholder has to
            // match the type getTotalAmount returns.
            this.textViewAmount.setText(String.format(context.getString(R.string.format_amount), item.getTotalAmount()));
            // The date text comes entirely from DateHelper.displayDateTime; the adapter adds no
            // formatting of its own.
            this.textViewDate.setText(DateHelper.displayDateTime(item.getDate()));

            // The flags are checked in a fixed order, so cancelled wins over everything else: an
            // order that is both cancelled and delivered shows "Commande Annulée." with the
            // cancelled icon.
            if(item.isCancelled()){
                this.textViewStatus.setText("Commande Annulée.");
                this.imageViewStatus.setImageResource(R.drawable.icon_cancelled);
            }
            else{
                // Delivered is checked before processed, so an order that is both delivered and
                // processed shows "Livraison Terminée."
                if(item.isDelivered()){
                    this.textViewStatus.setText("Livraison Terminée.");
                    this.imageViewStatus.setImageResource(R.drawable.icon_completed);
                }
                else{
                    if(item.isProcessed()){
                        this.textViewStatus.setText("Livraison en cours...");
                        this.imageViewStatus.setImageResource(R.drawable.icon_on_delivery);
                    }
                    else{
                        // Reached only when none of cancelled, delivered or processed is set.
                        // Every branch sets both the text and the icon, so a recycled holder never
                        // keeps the previous order's status.
                        this.textViewStatus.setText("Traitement en cours...");
                        this.imageViewStatus.setImageResource(R.drawable.icon_processing);
                    }
                }
            }
        }

        // This is the listener that will fire if the user selects one of the list item.
        private class ItemClickListener implements View.OnClickListener{

            private Context context;
            private Order item;

            ItemClickListener(Context context, Order item){
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view){
                switch(view.getId()){
                    // llTrack is the only id matched; any other view using this listener does
                    // nothing.
                    case R.id.llTrack:
                        ((ActionListener)context).onOrderItemShowDetails(item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
