/*
 * Shows a flat list of contact rows from a ContactListModel in a RecyclerView, groups them under
 * section headers keyed by each item's section index, and reports row events to a listener. Every
 * position lookup reads model.getAllItems(), so the model swapped in by updateData drives counts,
 * headers and binding alike. Each ContactViewHolder registers itself as its MessageCell's delegate
 * and turns taps, long presses and button clicks into listener calls with the item at its current
 * adapter position. In multi-select mode, setItemChecked keeps selectedItems in step with the
 * checked cells, and bindItem restores that state when a row is rebound.
 */
package com.sina.mail.controller.contact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.mail.adapter.CellEventListener;
import com.sina.mail.adapter.expand.SectionHeaderAdapter;
import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dvo.ContactListModel;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.widget.ItemProvider;
import com.sina.mail.widget.ProviderItem;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
        implements SectionHeaderAdapter<RecyclerView.ViewHolder>, ItemProvider {
    private LayoutInflater             inflater;
    /**
     * Built up front so model is never null before the first updateData. Each update replaces it
     * rather than merging into it.
     */
    private ContactListModel           model          = new ContactListModel(null);
    /**
     * Stays null until updateData receives a non-null list. bindItem hands it to the cell on every
     * bind.
     */
    private List<MessageCellButtonParam> buttonParams;
    /**
     * Held weakly so the adapter does not keep its listener alive. Every callback goes through
     * getListener and does nothing once the referent is gone.
     */
    private WeakReference<CellEventListener<ContactListModel.Item>> listener;
    /**
     * Items currently checked in multi-select mode. Membership follows Item's equals and hashCode,
     * and the set's size is what onSelectedCountChanged reports.
     */
    private HashSet<ContactListModel.Item> selectedItems = new HashSet<>();
    /**
     * Fixed at construction. It decides whether cells open their left side and whether
     * setItemChecked has any effect.
     */
    private boolean multiSelect;


    /**
     * Returns null instead of throwing for a position outside 0..size-1. Inside that range the
     * Item is cast to ProviderItem.
     */
    @Override
    public ProviderItem getItem(int position) {
        if (position >= 0 && position < model.getAllItems().size()) {
            return (ProviderItem) model.getAllItems().get(position);

        }
        return null;
    }

    @Override
    public int getItemCount() {
        return model.getAllItems().size();
    }

    public CellEventListener<ContactListModel.Item> getListener() {
        if (listener != null) {
            return listener.get();
        }
        return null;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public ContactListModel.Item getItemAt(int index) {
        if (index >= 0 && index < model.getAllItems().size()) {
            return (ContactListModel.Item) model.getAllItems().get(index);
        }
        return null;
    }

    public ContactAdapter(Context context, CellEventListener<ContactListModel.Item> listener, boolean
            multiSelect) {
        inflater = LayoutInflater.from(context);

        this.listener = new WeakReference<>(listener);

        this.multiSelect = multiSelect;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageCell cell = (MessageCell) inflater.inflate(R.layout.contact_list_item,
                parent, false);

        ContactViewHolder contactViewHolder = new ContactViewHolder(cell);
        return contactViewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_segment_header, parent, false);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public long getSectionId(int position) {
        // Positions outside the list fall back to the character code of '#', which is 35. For a
        // valid position, the item's own section index is returned instead.
        long value = "#".charAt(0);
        if (position >= 0 && position < model.getAllItems().size()) {
            ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);
            value = item.getSectionIndex();
        }
        return value;
    }

    @Override
    public void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position leaves the header text untouched, so a recycled header keeps
        // whatever title it last showed.
        if (position >= 0 && position < model.getAllItems().size()) {
            ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);
            View topView = holder.itemView;
            TextView tvHeader = (TextView) topView.findViewById(R.id.tvDeptName);
            tvHeader.setText(item.getHeaderTitle());
        }
    }

    //==============================================================================================
    // Body ViewHolder Item
    //==============================================================================================

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Passing null payloads makes bindItem do a full bind of the texts and the selection
        // state.
        holder.bindItem((ContactListModel.Item) model.getAllItems().get(position), null);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument overload, so the row is fully bound
        // first. RecyclerView passes a non-null payload list, so the following bindItem only
        // reapplies the buttons and the left-open state.
        super.onBindViewHolder(holder, position, payloads);
        holder.bindItem((ContactListModel.Item) model.getAllItems().get(position), payloads);
    }

    public void updateData(@NonNull ContactListModel data, List<MessageCellButtonParam> buttonParams) {

        // Empties the old model's list in place before swapping, so anything still holding the
        // previous model sees it empty. A null buttonParams keeps the previous buttons.
        if (this.model != null) {
            this.model.getAllItems().clear();
        }
        if (buttonParams != null) {
            this.buttonParams = buttonParams;
        }
        this.model = data;
        notifyDataSetChanged();
    }

    public void setItemChecked(int position, MessageCell cell, boolean checked) {
        // Does nothing unless multi-select is on and a cell is given. Out-of-range positions are
        // ignored too.
        if (cell != null && multiSelect) {
            if (position >= 0 && position < model.getAllItems()
                    .size()) {
                // The cell is updated first. The listener gets the count even when membership did
                // not change; for example, checking an already checked item still reports the same
                // size.
                cell.setCheckedState(checked, true);
                ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);
                if (!checked && selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else if (checked && !selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
                CellEventListener<ContactListModel.Item> l = getListener();
                if (l != null) {
                    l.onSelectedCountChanged(selectedItems.size());
                }
            }
        }
    }

    //==============================================================================================
    // ViewHolder
    //==============================================================================================
    class ContactViewHolder extends RecyclerView.ViewHolder implements MessageCell.CellDelegate {
        @BindView(R.id.shortcut)
        TextView mShortCutTextView;
        @BindView(R.id.displayname_textview)
        TextView mNameTextView;
        @BindView(R.id.email_textview)
        TextView mEmailTextView;

        private MessageCell cell;

        public ContactViewHolder(MessageCell cell) {
            super(cell);
            // Binding must come before any use of the three TextView fields. Registering as the
            // delegate routes the cell's gestures into the callbacks below.
            ButterKnife.bind(this, cell);
            cell.setCellDelegate(this);
            this.cell = cell;
        }

        @Override
        public void onButtonClicked(MessageCellButtonParam button, boolean turnOn) {
            CellEventListener<ContactListModel.Item> l = getListener();

            if (l != null) {
                // NO_POSITION means the holder is no longer tied to a data row, for example after
                // removal or while awaiting layout. In that case the click is dropped rather than
                // reading a wrong index.
                int position = getAdapterPosition();

                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);
                l.onItemButtonClicked(cell, item, button.getTag(), turnOn);
            }
        }

        @Override
        public void onCellLongPressed(MessageCell cell, MessageCell.ForeViewSide side) {
            CellEventListener<ContactListModel.Item> l = getListener();
            if (l != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);
                l.onItemLongPressed(cell, item, side);
            }
        }

        @Override
        public void onStatusChanged(MessageCell cell, MessageCell.ForeViewSide status) {
            // Status and swipe events need no item lookup, so they are forwarded even when the
            // holder has no adapter position.
            CellEventListener<ContactListModel.Item> l = getListener();
            if (l != null) {
                l.onCellStatusChanged(cell, status);
            }
        }

        @Override
        public void onOpenChanged(MessageCell cell, boolean open) {

        }

        @Override
        public void onSwipeStarted(MessageCell cell) {
            CellEventListener<ContactListModel.Item> l = getListener();
            if (l != null) {
                l.onCellSwipeStarted(cell);
            }
        }

        @Override
        public void onCellTapped(MessageCell cell, MessageCell.ForeViewSide side) {
            CellEventListener<ContactListModel.Item> l = getListener();
            if (l != null) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                ContactListModel.Item item = (ContactListModel.Item) model.getAllItems().get(position);

                l.onItemTapped(cell, item, side);

            }
        }

        public void bindItem(ContactListModel.Item item, List<Object> payloads) {
            // Buttons are reset on every bind, full or partial, so a recycled cell always shows
            // the current buttonParams.
            cell.setButtons(buttonParams);
            // A payload only refreshes the selection state
            if (payloads != null) {
                cell.setLeftOpen(multiSelect, cell.pinned);
                return;
            }
            // A full bind sets the texts from the item, opens the left side only in multi-select
            // mode, disables swiping, and restores the check mark from selectedItems. This keeps a
            // recycled cell from showing another row's selection.
            mShortCutTextView.setText(item.getFirstLetter());
            mNameTextView.setText(item.getDisplayName());
            mEmailTextView.setText(item.getEmail());
            cell.setLeftOpen(multiSelect, cell.pinned);
            cell.setSwipeAble(false);
            cell.setCheckedState(selectedItems.contains(item), cell.pinned);
        }
    }
}
