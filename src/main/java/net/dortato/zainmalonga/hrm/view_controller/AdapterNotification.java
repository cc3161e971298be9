/*
 * Lists notifications in a RecyclerView, one adapter_notification row per item. bind sets the
 * title and shows the message text only for notifications of type message. It also writes the age
 * of the notification as days or hours, from the difference between now and the notification's
 * date. Taps on the card and on the delete area share one listener, which routes by view id to
 * onNotificationItemShow or onNotificationItemDelete. Those calls go to the constructor's Context,
 * which must implement ActionListener.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.entities.Notification;

public class AdapterNotification extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    private List<Notification> itemList;

    public AdapterNotification(Context mContext, List<Notification> itemList){
        this.mContext = mContext;
        this.itemList = itemList;
    }

    /**
     * Both callbacks get the Notification bound to the tapped row, not its position.
     */
    public interface ActionListener{
        void onNotificationItemDelete(Notification item);
        void onNotificationItemShow(Notification item);
    }

    @Override
    public int getItemCount(){
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Notification item = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout cardView;
        TextView textViewDate;
        TextView textViewTitle;
        TextView textViewMessage;

        LinearLayout llDelete;

        ViewHolder(View itemView){
            super(itemView);
            // We need to link the layout items to our variables
            this.cardView               = (LinearLayout) itemView.findViewById(R.id.cardView);
            this.textViewDate           = (TextView) itemView.findViewById(R.id.textViewDate);
            this.textViewTitle          = (TextView) itemView.findViewById(R.id.textViewTitle);
            this.textViewMessage        = (TextView) itemView.findViewById(R.id.textViewMessage);

            this.llDelete           = (LinearLayout) itemView.findViewById(R.id.llDelete);
        }

        void bind (Context context, Notification item){
            ItemClickListener itemClickListener = new ItemClickListener(context, item);

            //Set title and description
            this.textViewTitle.setText(item.getTitle());

            // The constant comes first so a null type counts as not a message instead of throwing;
            // any other type, null included, hides the message view.
            if("message".equalsIgnoreCase(item.getType())){
                this.textViewMessage.setText(item.getMessage());
                this.textViewMessage.setVisibility(View.VISIBLE);
            }
            else {
                // Both branches set visibility because a recycled holder can still carry the
                // previous row's state; GONE also frees the row's space.
                this.textViewMessage.setVisibility(View.GONE);
            }

            //Set date
            long dateDiffInDays = DateHelper.dateDiffInDays(DateHelper.getDBStringDateTime(new Date()), DateHelper.getDBStringDateTime(item.getDate()));
            long dateDiffInHours = DateHelper.dateDiffInHours(DateHelper.getDBStringDateTime(new Date()), DateHelper.getDBStringDateTime(item.getDate()));

            // Days are checked before hours: a 1-day difference shows "1 Jour" and 3 days shows "3
            // Jours". With 0 or fewer days the hour count decides: 0 or 1 hour both show "1
            // Heure", and 5 hours shows "5 Heures".
            if(dateDiffInDays == 1){
                this.textViewDate.setText("1 Jour");
            }else if(dateDiffInDays > 1){
                this.textViewDate.setText(String.valueOf(dateDiffInDays)+" Jours");
            }else if(dateDiffInHours <= 1){
                this.textViewDate.setText("1 Heure");
            }else{
                this.textViewDate.setText(String.valueOf(dateDiffInHours)+" Heures");
            }

            // We need to add a listener to our item's layout
            cardView.setOnClickListener(itemClickListener);
            // The same listener serves both views, and onClick tells them apart by id.
            llDelete.setOnClickListener(itemClickListener);
        }

        // This is the listener that will fire if the user selects one of the list item.
        private class ItemClickListener implements View.OnClickListener{

            private Context context;
            private Notification item;

            ItemClickListener(Context context, Notification item){
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View view){
                // The id of the card or of the delete area picks the callback; any other view
                // using this listener is ignored.
                switch(view.getId()){
                    case R.id.llDelete:
                        ((ActionListener)context).onNotificationItemDelete(item);
                        break;
                    case R.id.cardView:
                        ((ActionListener)context).onNotificationItemShow(item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
