/*
 * Lists suggested addresses as name and email rows and reports a tapped row's address to a
 * listener. Each holder gets the adapter's listener when it is created, and binding stores that
 * row's address on the holder so a click can return it. Rows are read straight from the public
 * items list. Nothing in this class notifies the adapter, so code that changes items must notify
 * it itself.
 */
package com.sina.mail.enterprise.compose;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.mail.core.SMAddress;
import com.sina.mail.enterprise.R;

import java.util.ArrayList;

public class AddressSuggestionAdapter extends RecyclerView.Adapter<AddressSuggestionAdapter.AddressViewHolder> {

    public final OnAddressSelectedListener listener;
    public final ArrayList<SMAddress> items = new ArrayList<>();
    public static final class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set only in onBindViewHolder. It stays null until a non-null address is bound, so a tap
         * on such a holder reports null.
         */
        public SMAddress item;
        public final TextView nameView;
        public final TextView addressView;
        public final OnAddressSelectedListener listener;

        public AddressViewHolder(View itemView, OnAddressSelectedListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_view);
            addressView = itemView.findViewById(R.id.address_view);
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public final void onClick(View v) {
            // With a null listener, taps on rows are silently ignored.
            if (listener != null) {
                getAdapterPosition();
                listener.onAddressSelected(item);
            }
        }
    }

    public AddressSuggestionAdapter(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(AddressViewHolder holder, int position) {

        SMAddress item = items.get(position);

        // A null entry leaves the holder's texts and item from its previous binding, so a tap
        // there reports that older address.
        if (item != null) {
            holder.item = item;
            holder.nameView.setText(item.getName());
            holder.addressView.setText(item.getEmail());
        }

    }


    @Override
    public final AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_suggestion_address, parent, false);
        return new AddressViewHolder(itemView, listener);
    }


    public interface OnAddressSelectedListener {
        void onAddressSelected(SMAddress address);
    }
}
