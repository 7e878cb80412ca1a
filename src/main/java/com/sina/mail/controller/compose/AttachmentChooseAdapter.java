/*
 * Shows a fixed list of attachment choices in a RecyclerView, where row i pairs iconResIds[i] with
 * titles[i]. The constructor takes both arrays once and they never change afterwards. A tap on any
 * row reports only the view and its adapter position to the ItemClickListener, with null as the
 * item data.
 */
package com.sina.mail.controller.compose;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.mail.enterprise.R;
import com.sina.mail.view.recycler.ItemClickListener;

public class AttachmentChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int[] iconResIds;
    private String[] titles;
    private ItemClickListener<String> listener;

    public AttachmentChooseAdapter(@NonNull int[] iconResIds, @NonNull String[] titles, ItemClickListener<String> listener) {
        // The annotations do not stop nulls at runtime, so the check is done by hand. Equal
        // lengths let onBindViewHolder index both arrays with one position; for example, 3 icons
        // and 2 titles throw here rather than an ArrayIndexOutOfBoundsException when the third row
        // binds titles[2].
        if (iconResIds == null || titles == null || iconResIds.length != titles.length){
            throw new IllegalArgumentException();
        }
        this.iconResIds = iconResIds;
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Either array's length would do, since the constructor made them equal.
        return iconResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AttachmentViewHolder)holder).bind(iconResIds[position], titles[position]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment_choose, parent, false);
        return new AttachmentViewHolder(v, listener);
    }


    private static class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView iconView;
        private TextView titleView;
        private ItemClickListener<String> listener;

        private AttachmentViewHolder(View itemView, ItemClickListener<String> listener) {
            super(itemView);

            iconView = ((ImageView) itemView.findViewById(R.id.iv_item_attachment_choose));
            titleView = ((TextView) itemView.findViewById(R.id.tv_item_attachment_choose));
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        private void bind(@DrawableRes int iconRes, String title) {
            iconView.setImageResource(iconRes);
            titleView.setText(title);
        }

        @Override
        public void onClick(View v) {
            // The listener must tell the choices apart by position alone, because no item data is
            // passed.
            listener.onItemClick(v, getAdapterPosition(), null);
        }
    }
}
