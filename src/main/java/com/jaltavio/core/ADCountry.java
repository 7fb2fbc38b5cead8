/*
 * Shows every entry of Countries.COUNTRIES as a row in a RecyclerView, putting each name into the
 * txt_cty view of row_item. Tapping a row passes that Country to the OnItemClickListener given at
 * construction. The adapter keeps no selection state of its own.
 */
package com.jaltavio.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.JaltavioSDK.R;

class ADCountry extends RecyclerView.Adapter<ADCountry.ViewHolder> {

    private final LayoutInflater inflater;
    private final OnItemClickListener listener;
    private final Country[] countries;

    ADCountry(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The adapter holds the array itself, so the row count and the rows always come from it.
        this.countries = Countries.COUNTRIES;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final Country country = countries[position];
            holder.txtName.setText(country.getName());
            // This is set again on every bind, so a recycled holder fires for the country it now
            // shows, not the one it held before.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(country));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return countries.length;
    }

    interface OnItemClickListener {
        void onItemClick(Country country);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_cty);
        }
    }
}
