/*
 * Backs a RecyclerView of attachment cards for GDBodyPart items. It inflates item_att_card and
 * gives each new AttCardViewHolder the showDelete flag and the click and long-click listeners. It
 * finds rows by primary key to redraw them or to update download progress. Removing a row first
 * notifies an optional remove listener, which is held only weakly.
 */
package com.sina.mail.controller.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.mail.enterprise.R;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.view.recycler.BaseRVAdapter;
import com.sina.mail.view.recycler.ItemClickListener;
import com.sina.mail.view.recycler.ItemClickListener2;

import java.lang.ref.WeakReference;

public class AttCardAdapter extends BaseRVAdapter<GDBodyPart, AttCardViewHolder> {

    private ItemClickListener<GDBodyPart> clickListener;
    private ItemClickListener2<GDBodyPart> longClickListener;
    /**
     * Held weakly, so the adapter does not keep the listener's owner alive; getRemoveListener
     * returns null when no listener was set or it has been collected.
     */
    private WeakReference<OnPartRemoveListener> removeListener;

    private boolean showDelete = true;

    public AttCardAdapter() {
        this(true);
    }

    public AttCardAdapter(boolean showDelete) {
        this.showDelete = showDelete;
    }


    public interface OnPartRemoveListener {
        public void onRemove(GDBodyPart removedPart);
    }

    public OnPartRemoveListener getRemoveListener() {
        return removeListener == null ? null : removeListener.get();
    }

    public void setRemoveListener(OnPartRemoveListener removeListener) {
        this.removeListener = new WeakReference<>(removeListener);
    }

    @Override
    public AttCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_att_card, parent, false);
        // Listeners are copied into each holder when it is created, so setClickListener and
        // setLongClickListener must run before rows are created to reach every holder.
        AttCardViewHolder holder = new AttCardViewHolder(view,showDelete);
        holder.setClickListener(clickListener);
        holder.setLongClickListener(longClickListener);
        return holder;
    }

    public void setClickListener(ItemClickListener<GDBodyPart> clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(ItemClickListener2<GDBodyPart> longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void removeItem(int position) {

        // The part is fetched and reported before super.removeItem runs, while it is still in
        // items at that position.
        GDBodyPart removedPart = items.get(position);
        OnPartRemoveListener removeListener = getRemoveListener();
        if (removeListener != null) {
            removeListener.onRemove(removedPart);
        }

        super.removeItem(position);
    }

    public void refreshPart(GDBodyPart part) {
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            // Keys are compared by value with equals, and the first match wins; every item needs a
            // non-null key, or the call throws.
            if (items.get(i).getPkey().equals(part.getPkey())) {
                position = i;
                break;
            }
        }
        // When no key matches, position stays at -1 and nothing is redrawn.
        if (position > -1) {
            notifyItemChanged(position);
        }
    }

    public void updateProgress(Long pkey, long total, long progress) {

        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPkey().equals(pkey)) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            // The stored part itself is changed, and then the list is asked to rebind that row so
            // the new total and progress are drawn.
            GDBodyPart part = items.get(position);
            part.setTotal(total);
            part.setProgress(progress);
            notifyItemChanged(position);
        }
    }

}
