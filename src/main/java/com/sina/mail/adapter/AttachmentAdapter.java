/*
 * Shows a message's attachments as MessageCell rows in a RecyclerView, keeps an edit-mode
 * selection, and removes chosen rows with range animations. setAttachments sorts and installs the
 * list, and each row binds from it. Each AttViewHolder forwards taps, long presses, button clicks
 * and swipe events to a weakly held AdapterCallback, along with the part at its adapter position.
 * setEditMode, setItemSelected and selectAll change the shared selectedParts set and report its
 * size through onSelectedCountChanged.
 */
package com.sina.mail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dao.GDBodyPart;
import com.sina.mail.model.dvo.IndexSet;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.util.FileSizeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttViewHolder> {

    private LayoutInflater inflater;
    private List<GDBodyPart> attachments;
    /**
     * Held weakly so the adapter does not keep the listener alive; every use goes through
     * getListener and tolerates null.
     */
    private WeakReference<AdapterCallback<GDBodyPart>> listenerRef;
    /**
     * Holds the parts themselves rather than positions, so membership depends on GDBodyPart's
     * equals and hashCode.
     */
    private HashSet<GDBodyPart> selectedParts = new HashSet<>();
    private boolean editMode = false;
    private boolean swipeAble;
    /**
     * Shared by every cell and kept until a non-null list replaces it.
     */
    private List<MessageCellButtonParam> buttonParams;

    public AttachmentAdapter(Context context, AdapterCallback<GDBodyPart> listener) {
        super();
        this.attachments = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.listenerRef = new WeakReference<>(listener);
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isSwipeAble() {
        return swipeAble;
    }

    @Override
    public int getItemCount() {
        return this.attachments.size();
    }

    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
    }

    public void setEditMode(boolean editMode) {
        // Returns early when the mode is unchanged, so repeated calls keep the current selection.
        if (this.editMode == editMode)
            return;

        this.editMode = editMode;

        // Any switch of mode empties the selection and reports a count of 0.
        if (this.selectedParts.size() > 0) this.selectedParts.clear();

        AdapterCallback<GDBodyPart> listener = this.getListener();
        if (listener != null) listener.onSelectedCountChanged(0);

        System.out.println("item adapter: update(0,"+getItemCount()+")");

        // A non-null payload list sends rows down bind's update-only branch, which only toggles
        // the left-open side instead of redrawing icons and names.
        List<Object> payloads = new ArrayList<>();
        this.notifyItemRangeChanged(0, this.getItemCount(), payloads);
    }

    public AdapterCallback<GDBodyPart> getListener() {
        return this.listenerRef != null ? this.listenerRef.get() : null;
    }

    public HashSet<GDBodyPart> getSelectedParts() {
        return this.selectedParts;
    }

    @Override
    public AttViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageCell cell = (MessageCell)inflater.inflate(R.layout.attachment_item, parent, false);
        return new AttViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(AttViewHolder holder, int position) {
        holder.bind(this.attachments.get(position), null);
    }

    @Override
    public void onBindViewHolder(AttViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView's default delegates to the two-argument overload, so the row is fully bound
        // first. Then bind runs again with non-null payloads and reapplies the left-open state.
        super.onBindViewHolder(holder, position, payloads);
        holder.bind(this.attachments.get(position), payloads);
    }

    public void setAttachments(@NonNull List<GDBodyPart> parts, List<MessageCellButtonParam> buttonParams) {

        // 清除原先的附件列表
        if (this.attachments != null) this.attachments.clear();

        // 设置cell可显示的buttons
        if (buttonParams != null) this.buttonParams = buttonParams;

        // 给附件列表排序
        Collections.sort(parts);
        this.attachments = parts;

        this.notifyDataSetChanged();
    }

    /**
     * Compares the selection size with the list size. For example, 2 of 5 selected returns 7, none
     * returns 4, and all returns 3.
     */
    public int getSelectionState() {
        if (selectedParts.size() == 0) {
            return 4;
        } else if (selectedParts.size() < attachments.size()) {
            return 7;
        } else {
            return 3;
        }
    }

    public void removeAttachments(List<GDBodyPart> selectedItems) {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }

        Collections.sort(selectedItems);

        // the search position only moves forward over both sorted lists
        int pIndex = 0;
        IndexSet indexSet = new IndexSet();
        for (int i = 0; i < selectedItems.size(); i++) {
            GDBodyPart indexSelectedItem = selectedItems.get(i);
            for (; pIndex < attachments.size(); pIndex++) {
                GDBodyPart indexListItem = attachments.get(pIndex);

                if (indexListItem == indexSelectedItem) {
                    indexSet.addIndex(pIndex);
                    break;
                }
            }
        }

        List<IndexSet.Range> ranges = indexSet.getRanges();
        // Indices were added in ascending order, so walking ranges and their indices from the end
        // removes higher positions first. That leaves lower pending positions unchanged. Each
        // notifyItemRangeRemoved then reports the range's own location and length.
        for (int i = ranges.size()-1; i >= 0; i--) {
            IndexSet.Range range = ranges.get(i);
            int[] indices = range.toArray(false);
            int loc = range.getLocation();
            System.out.println("item adapter: notifyItemRangeRemoved("+loc+","+range.getLength()+")");
            for (int j = indices.length-1; j >= 0; j--) {
                int index = indices[j];
                attachments.remove(index);
                System.out.println("item adapter: delete position:" + j);
            }
            notifyItemRangeRemoved(loc, range.getLength());
        }
    }

    public boolean isAllSelected() {
        return (this.attachments.size() == this.selectedParts.size());
    }

    public void setItemSelected(int position, MessageCell cell, boolean isSelected) {
        // Ignored unless in edit mode with a non-null cell and a position inside the list.
        if (cell == null || !editMode) return;
        if (position < 0 || position >= this.attachments.size()) return;

        cell.setCheckedState(isSelected, true);

        GDBodyPart part = this.attachments.get(position);

        // The set changes only when the requested state differs, but the count is reported either
        // way.
        if (!isSelected && this.selectedParts.contains(part)) {
            selectedParts.remove(part);

        } else if (isSelected && !this.selectedParts.contains(part)) {
            selectedParts.add(part);
        }

        AdapterCallback<GDBodyPart> listener = this.getListener();
        if (listener != null) listener.onSelectedCountChanged(this.selectedParts.size());
    }

    public void selectAll(boolean select, boolean notify) {
        if (!this.editMode) return;

        if (select) {
            // select all
            this.selectedParts.addAll(this.attachments);
        } else {
            // select none
            this.selectedParts.clear();
        }

        AdapterCallback<GDBodyPart> listener = this.getListener();
        if (listener != null) listener.onSelectedCountChanged(this.selectedParts.size());

        System.out.println("item adapter: update(0,"+getItemCount()+")");

        // Passing notify as false leaves refreshing the visible cells to the caller.
        if (notify) this.notifyItemRangeChanged(0, this.getItemCount());
    }

    /**
     * Row holder that also acts as its cell's delegate. It turns cell events into listener calls
     * that carry the attachment at the holder's current adapter position.
     */
    class AttViewHolder extends RecyclerView.ViewHolder implements MessageCell.CellDelegate {
        @BindView(R.id.icon_image_view) ImageView mIconImageview;
        @BindView(R.id.name_text_view) TextView mNameTextView;
        @BindView(R.id.size_text_view) TextView mSizeTextView;

        private MessageCell cell;

        public AttViewHolder(MessageCell itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setCellDelegate(this);
            this.cell = itemView;
        }

        @Override
        public void onButtonClicked(MessageCellButtonParam bParam, boolean plural) {
            // 附件Cell的按钮也代理到外层
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) {
                int position = this.getAdapterPosition();
                // The adapter position is NO_POSITION while the row is pending removal or layout.
                // Returning here avoids calling get(-1) on the list.
                if (position == RecyclerView.NO_POSITION) return;
                GDBodyPart part = AttachmentAdapter.this.attachments.get(position);
                listener.onButtonClicked(this.cell, part, bParam.getTag(), plural);
            }
        }

        @Override
        public void onCellLongPressed(MessageCell cell, MessageCell.ForeViewSide side) {
            // 附件Cell的长按事件也代理到外层
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) {
                int position = this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                listener.onCellLongPressed(cell, AttachmentAdapter.this.attachments.get(position), side);
            }
        }

        @Override
        public void onStatusChanged(MessageCell cell, MessageCell.ForeViewSide side) {
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) listener.onStatusChanged(cell, side);
        }

        @Override
        public void onOpenChanged(MessageCell cell, boolean opened) {
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) listener.onOpenChanged(cell, opened);
        }

        @Override
        public void onSwipeStarted(MessageCell cell) {
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) listener.onSwipeStarted(cell);
        }

        @Override
        public void onCellTapped(MessageCell cell, MessageCell.ForeViewSide side) {
            AdapterCallback<GDBodyPart> listener = AttachmentAdapter.this.getListener();
            if (listener != null) {
                int position = this.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                listener.onCellTapped(cell, AttachmentAdapter.this.attachments.get(position), side);
            }
        }

        public void bind(GDBodyPart part, List<Object> payloads) {
            cell.setButtons(AttachmentAdapter.this.buttonParams);

            // A payload call only syncs edit mode. A full bind sets the icon, name, formatted
            // size, swipe ability and checked state, the last of these read from selectedParts.
            boolean updateOnly = (payloads != null);
            if (updateOnly) {
                cell.setLeftOpen(AttachmentAdapter.this.editMode, cell.pinned);
                return;
            }

            mIconImageview.setImageResource(part.getIconRes());
            mNameTextView.setText(part.getName());
            mSizeTextView.setText(FileSizeFormatter.format(part.getFileSize()));
            cell.setLeftOpen(AttachmentAdapter.this.editMode, cell.pinned);
            cell.setSwipeAble(AttachmentAdapter.this.isSwipeAble());
            cell.setCheckedState(AttachmentAdapter.this.selectedParts.contains(part), cell.pinned);
        }
    }
}
