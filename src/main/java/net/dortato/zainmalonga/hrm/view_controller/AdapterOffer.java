/*
 * Binds each Offer in the held list to a row inflated from adapter_offer, writing its name and
 * description into two text views that each ViewHolder looks up once.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.model.entities.Offer;

/**
 * Lists a product's offers, one row with the name and the product's own description. It keeps
 * the caller's list, so a caller refills that list and calls notifyDataSetChanged.
 */
public class AdapterOffer extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Offer> itemList;

    public AdapterOffer(List<Offer> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so changes appear after the caller notifies the adapter.
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to ViewHolder holds because onCreateViewHolder creates no other holder type.
        Offer item = itemList.get(position);
        ((ViewHolder)holder).textViewName.setText(item.getName());
        ((ViewHolder)holder).textViewDescription.setText(item.getDescription());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row its layout parameters while RecyclerView
        // does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_offer, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName, textViewDescription;

        ViewHolder(View v) {
            super(v);
            textViewName = v.findViewById(R.id.textViewName);
            textViewDescription = v.findViewById(R.id.textViewDescription);
        }
    }
}
