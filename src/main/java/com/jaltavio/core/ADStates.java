/*
 * Lists either Countries.US_STATES or Countries.CA_STATES as rows in a RecyclerView. It uses the
 * same row_item layout and txt_cty view as the country list. A tapped row hands its State to the
 * OnItemClickListener given at construction.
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

class ADStates extends RecyclerView.Adapter<ADStates.ViewHolder> {

    private final LayoutInflater inflater;
    private final OnItemClickListener listener;
    private final State[] states;

    ADStates(Context context, boolean isUsa, OnItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // The choice is made once: true gives US states and false gives Canadian ones. The adapter
        // never switches afterward.
        states = isUsa ? Countries.US_STATES : Countries.CA_STATES;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            final State state = states[position];
            holder.txtName.setText(state.getName());
            // This is set again on each bind, so a recycled row reports the state it now shows.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(state));
        } catch (Exception e) {
            // A failure here is only logged, and the row keeps whatever text and listener it had
            // before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return states.length;
    }

    interface OnItemClickListener {
        void onItemClick(State state);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_cty);
        }
    }
}
