/*
 * Shows a list of Transaction entries as RecyclerView rows. onCreateViewHolder inflates the row
 * layout, and the private ViewHolder looks up its child views once. onBindViewHolder passes the
 * transaction at each position to bind, which fills in the text and shows either the credit or the
 * debit styling. The adapter keeps a reference to the caller's list, so the caller must notify it
 * after changing that list.
 */
package net.dortato.zainmalonga.hrm.view_controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortato.zainmalonga.hrm.R;
import net.dortato.zainmalonga.hrm.helpers.DateHelper;
import net.dortato.zainmalonga.hrm.model.entities.Transaction;

public class AdapterTransaction extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read the caller's list
     * directly.
     */
    private List<Transaction> itemList;
    private Context mContext;

    public AdapterTransaction(Context mContext, List<Transaction> itemList) {
        this.mContext = mContext;
        this.itemList = itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Transaction transaction = itemList.get(position);
        ((ViewHolder)holder).bind(mContext, transaction);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_transaction, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        View credit, debit;
        LinearLayout cardView;
        TextView textViewTitle, textViewDate, textViewAmountCredit, textViewAmountDebit, textViewDescription;


        ViewHolder(View v) {
            super(v);
            credit = v.findViewById(R.id.credit);
            debit = v.findViewById(R.id.debit);
            cardView = v.findViewById(R.id.cardView);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewDate = v.findViewById(R.id.textViewDate);
            textViewDescription = v.findViewById(R.id.textViewDescription);
            textViewAmountCredit = v.findViewById(R.id.textViewAmountCredit);
            textViewAmountDebit = v.findViewById(R.id.textViewAmountDebit);
        }

        void bind(Context context, Transaction transaction) {
            textViewTitle.setText(transaction.getTitle());
            textViewDate.setText(DateHelper.displayDateTime(transaction.getDate()));
            // Both amount texts are filled on every bind and differ only in the "+ " or "- "
            // prefix; the type check below decides which one is visible.
            textViewAmountCredit.setText("+ " + String.format(context.getString(R.string.format_amount), transaction.getAmount()));
            textViewAmountDebit.setText("- " + String.format(context.getString(R.string.format_amount), transaction.getAmount()));

            // Rows are recycled, so the GONE branch is needed to hide a description left visible
            // by an earlier transaction bound to this holder.
            if (transaction.getOrderCode()!= null){
                textViewDescription.setText(transaction.getOrderCode());
                textViewDescription.setVisibility(View.VISIBLE);
            }else{
                textViewDescription.setVisibility(View.GONE);
            }


            // The constant comes first and the match ignores case, so "Credit" counts as credit. A
            // null or any other type takes the debit branch instead of throwing.
            if ("credit".equalsIgnoreCase(transaction.getType())) {
                credit.setVisibility(View.VISIBLE);
                debit.setVisibility(View.GONE);

                textViewAmountCredit.setVisibility(View.VISIBLE);
                textViewAmountDebit.setVisibility(View.GONE);


            }else {
                credit.setVisibility(View.GONE);
                debit.setVisibility(View.VISIBLE);

                textViewAmountCredit.setVisibility(View.GONE);
                textViewAmountDebit.setVisibility(View.VISIBLE);

            }


        }
    }

}
