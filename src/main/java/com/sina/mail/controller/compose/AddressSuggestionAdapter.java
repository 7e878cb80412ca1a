/*
 * Feeds a RecyclerView with address suggestions, one row per address showing its display name and
 * email. The adapter keeps its own list, which the constructor fills and replaceAddresses swaps
 * out whole before asking the view to redraw every row. Each view holder remembers the address it
 * last bound. When its row is tapped, the holder passes that address and its adapter position to
 * the shared AddressSelectListener.
 */
package com.sina.mail.controller.compose;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list. addAll copies the elements in, so later edits to a caller's list
     * do not show here until replaceAddresses is called again.
     */
    private List<GDAddress> addresses = new ArrayList<>();
    private AddressSelectListener listener;

    public AddressSuggestionAdapter(@Nullable List<GDAddress> list, AddressSelectListener listener) {
        this.listener = listener;
        appendAddresses(list);
    }

    /**
     * A null or empty list does nothing, so callers need no null check of their own.
     */
    private void appendAddresses(@Nullable List<GDAddress> list) {
        if (list == null || list.isEmpty())
            return;

        addresses.addAll(list);
    }

    /**
     * Passing null or an empty list leaves the adapter empty. For example, five rows replaced with
     * null give a getItemCount of 0 after the refresh.
     */
    public void replaceAddresses(@Nullable List<GDAddress> list) {
        if (!addresses.isEmpty())
            addresses.clear();

        appendAddresses(list);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AddressViewHolder)holder).bind(addresses.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_suggestion, parent, false);
        return new AddressViewHolder(itemView, listener);
    }

    private static class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView, emailView;
        GDAddress address;
        AddressSelectListener listener;

        AddressViewHolder(View itemView, AddressSelectListener listener) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_address_suggestion_name);
            emailView = (TextView) itemView.findViewById(R.id.tv_address_suggestion_email);
            itemView.setOnClickListener(this);

            this.listener = listener;
        }

        void bind(GDAddress gdAddress) {
            if (gdAddress == null)
                return;

            this.address = gdAddress;

            nameView.setText(gdAddress.getDisplayName());
            emailView.setText(gdAddress.getEmail());
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is being
            // removed, so the listener may receive -1 as the position.
            if (listener != null)
                listener.onAddressSelected(getAdapterPosition(), address);
        }
    }

    interface AddressSelectListener {
        void onAddressSelected(int position, GDAddress address);
    }
}
