/*
 * Shows a list of installments in rows of the emi_detail layout. Each row shows the formatted
 * amount, the date, a 1-based installment number, and either a pending look (red cross) or a
 * complete look (green check). The row count is the size of the list handed to the constructor,
 * which is kept as given. The progress bar in each row is always hidden.
 */
package com.ralsarix.eld.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarix.eld.DateUtils;
import com.ralsarix.eld.R;
import com.ralsarix.eld.models.EmiDatum;

import java.util.List;

public class EmiDetailAdapter extends RecyclerView.Adapter<EmiDetailAdapter.ViewHolder> {

    private final List<EmiDatum> emiDetails;
    private final LayoutInflater mInflater;
    private final Context context;

    // data is passed into the constructor
    public EmiDetailAdapter(Context context, List<EmiDatum> emiDetails) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.emiDetails = emiDetails;
    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.emi_detail, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @SuppressLint("UseCompatLoadingForColorStateLists")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EmiDatum emi = emiDetails.get(position);
        holder.amount.setText(DateUtils.formatAmount(context,emi.getAmount()));
        holder.date.setText(DateUtils.simpleDate(emi.getEmiDate()));
        // Position 0 is shown as "Installment #1".
        holder.id.setText("Installment #" + (position + 1));
        // Only status 0 counts as pending; any other value, such as 1 or 2, is shown as complete.
        if (emi.getStatus() == 0) {
            // Both branches set the icon, text, colour and visibility, so a recycled holder never
            // keeps the look of its previous row.
            holder.progressBar.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.circle_xmark__1_);
            holder.des.setText("Payment pending");
            holder.amount.setTextColor(ContextCompat.getColorStateList(context , R.color.red));
            holder.statusIcon.setImageTintList(ContextCompat.getColorStateList(context ,R.color.red));
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.ic_round_check_circle_outline_24);
            holder.des.setText("Payment Complete");
            holder.amount.setTextColor(ContextCompat.getColorStateList(context , R.color.green));
            holder.statusIcon.setImageTintList(ContextCompat.getColorStateList(context ,R.color.green));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return emiDetails.size();
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused each time the row is rebound while
         * scrolling.
         */
        final TextView date, amount;
        final ImageView statusIcon;
        final ProgressBar progressBar;
        final TextView des, id;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            amount = itemView.findViewById(R.id.amount);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            progressBar = itemView.findViewById(R.id.progressBar25);
            des = itemView.findViewById(R.id.des);
            id = itemView.findViewById(R.id.id);
        }
    }
}
