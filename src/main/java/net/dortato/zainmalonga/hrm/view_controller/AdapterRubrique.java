/*
 * Shows a list of AppLocalContent.Rubrique entries as RecyclerView cards and reports the chosen
 * one to the hosting Context. Each row shows the entry's name, its description and an icon loaded
 * from a resource id through GlideHelper. Tapping the card builds no intent itself; it only calls
 * onGroupItemSelected on the Context, which is cast to ActionListener, so that Context must
 * implement the interface.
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
import net.dortato.zainmalonga.hrm.view_model.AppLocalContent;

public class AdapterRubrique extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Implemented by the Context passed to the constructor. The click handler casts the Context to
     * this type on every tap.
     */
    public interface ActionListener {

        void onGroupItemSelected(AppLocalContent.Rubrique item);
    }

    private List<AppLocalContent.Rubrique> itemList;

    private Context mContext;

    public AdapterRubrique(Context context, List<AppLocalContent.Rubrique> itemList) {
        this.mContext = context;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        AppLocalContent.Rubrique myItem = itemList.get(position);
        ((ViewHolder) holder).bind(mContext, myItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_rubrique, parent, false);
        return new ViewHolder(v);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView textViewName, textViewDescription;
        ImageView imageViewImage;

        ViewHolder(View v) {
            super(v);
            cardView = (CardView) v.findViewById(R.id.cardView);
            textViewName = (TextView) v.findViewById(R.id.textViewName);
            textViewDescription = (TextView) v.findViewById(R.id.textViewDescription);
            imageViewImage = (ImageView) v.findViewById(R.id.imageViewImage);
        }

        /**
         * A new listener per bind ties the click to the entry now shown in this recycled card.
         */
        void bind(final Context context, AppLocalContent.Rubrique item) {
            final ItemClickListener itemClickListener = new ItemClickListener(context, item);
            textViewName.setText(item.getName());
            textViewDescription.setText(item.getDescription());
            // The icon comes from a local resource id, not a URL, so no network access is needed
            // for it.
            GlideHelper.loadImageFromResource(context, item.getIconResourceId(), imageViewImage);
            cardView.setOnClickListener(itemClickListener);
        }

        private class ItemClickListener implements View.OnClickListener {

            private Context context;
            private AppLocalContent.Rubrique item;

            ItemClickListener(Context context, AppLocalContent.Rubrique item) {
                this.context = context;
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Only the card has this listener, so the default case is never reached through
                // bind().
                switch (v.getId()) {
                    case R.id.cardView:
                        ((ActionListener) context).onGroupItemSelected(item);
                        break;
                    default:
                        break;
                }
            }
        }

    }


}
