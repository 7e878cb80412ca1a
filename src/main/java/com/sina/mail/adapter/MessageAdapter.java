/*
 * Shows mail messages in a RecyclerView, keeping them in one list in descending compareTo order.
 * Batch insert, update and remove calls sort their input, merge it against that list in a single
 * forward scan, collect positions in an IndexSet and report them as range notifications. Each row
 * holder binds a message to a MessageCell and passes cell gestures on to a weakly held
 * AdapterCallback. Taps and long presses are resolved to the message at the holder's position.
 * Selection mode, the selected set and the swipe lock are adapter state that each bind reads, and
 * the adapter also works out bit flags for single and batch actions.
 */
package com.sina.mail.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;
import com.sina.mail.layout.maillist.MessageCell;
import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;
import com.sina.mail.model.dvo.IndexSet;
import com.sina.mail.model.dvo.MessageCellButtonParam;
import com.sina.mail.view.TransiteStatusIcon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private LayoutInflater inflater;
    /**
     * Weak, so the adapter does not keep the callback alive; every use re-reads it and skips the
     * call when it has been collected.
     */
    private WeakReference<AdapterCallback<GDMessage>> listenerRef;
    
    /**
     * Cleared whenever select mode changes; bindMessage reads it to draw each row's checked state.
     */
    private HashSet<GDMessage> selectedMessages = new HashSet<>();
    
    public boolean isSelectMode() {
        return selectMode;
    }
    /**
     * Read at bind time, so setSelectMode renotifies every row to apply a change.
     */
    private boolean selectMode = false;
    
    @Override
    public int getItemCount() {
        return messages.size();
    }
    
    /**
     * Applied only when a row is bound, so a change reaches already visible cells at their next
     * bind.
     */
    private boolean swipeLocked = false;
    
    public void setSwipeLocked(boolean flag){
        swipeLocked = flag;
    }
    
    /**
     * Null until a setMessages call passes non-null params; it is handed to every cell on bind.
     */
    private List<MessageCellButtonParam> buttonParams;
    public MessageAdapter(Context context, AdapterCallback<GDMessage> listener) {
        inflater = LayoutInflater.from(context);
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Owned jointly with callers: setMessages stores the caller's list itself, and getMessages
     * hands the same list back.
     */
    private List<GDMessage> messages = new ArrayList<>();
    
    /**
     * 批量添加邮件
     */
    public IndexSet insertMessages(List<GDMessage> sources){
        
        // Each index is a position in the list as it stands after earlier inserts in this call, so
        // the ranges can be notified in ascending order.
        IndexSet indexSet = new IndexSet();
        
        // Sorts the caller's list in place, in ascending compareTo order.
        Collections.sort(sources);
        
        // Only moves forward across sources. Because they are visited from largest to smallest,
        // each later source lands after the earlier ones, so one pass over messages suffices.
        int location = 0;
        for(int i = sources.size() - 1; i >= 0; i--){
            GDMessage message = sources.get(i);
            int flag = -1;
            
            // The scan runs to messages.size() inclusive, so a message smaller than everything
            // present is appended. Example: list [9,5,2], sources [3,7]: 7 goes in at 1 and
            // location becomes 2, then 3 goes in at 3, giving [9,7,5,3,2] and indices {1,3}.
            for(int j = location ; j <= messages.size(); j++){
            
                // Position size stands for an item smaller than everything, so the message is
                // appended there.
                int newFlag = (j == messages.size()) ? 1 : message.compareTo(messages.get(j));
                
                // Inserts before the first element the message compares greater than or equal to.
                // An equal element therefore gets the new message in front of it rather than being
                // replaced.
                if(flag == -1 && newFlag >= 0){
                    indexSet.addIndex(j);
                    System.out.println("message adapter: insert new date:" + message.getDate() + "   pk:" + message.getPkey());
                    messages.add(j,message);
                    location = j +1;
                    break;
                }
                flag = newFlag;
                location = j + 1;
            }
        }
        
        // Notifies only after every insert, using the final positions the IndexSet grouped into
        // runs.
        List<IndexSet.Range> ranges = indexSet.getRanges();
        for(int i = 0; i<ranges.size(); i++){
            IndexSet.Range range = ranges.get(i);
            notifyItemRangeInserted(range.getLocation(), range.getLength());
        }
        
        return indexSet;
    }
    
    public List<GDMessage> getMessages(){
        return messages;
    }
    
    public AdapterCallback<GDMessage> getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }
    
    public HashSet<GDMessage> getSelectedMessages() {
        return selectedMessages;
    }
    
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a MessageCell, or this cast fails.
        MessageCell cell = (MessageCell) inflater.inflate(R.layout.message_cell,parent,false);
        MessageViewHolder holder = new MessageViewHolder(cell);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // Full bind: a null payload list makes bindMessage redraw every field.
        holder.bindMessage(messages.get(position),null);
    }

    /**
     * 批量更新邮件
     */
    public void updateMessages(List<GDMessage> sources){
        
        // Same merge as insertMessages. Matching uses ==, so only instances already held in the
        // list are found.
        Collections.sort(sources);
        
        IndexSet indexSet = new IndexSet();
        
        int location = 0;
        for(int i = sources.size() - 1; i >= 0; i--){
            GDMessage message = sources.get(i);
            
            // location is never reset, so the list is scanned once in total. A source that is not
            // in the list advances location to the end, and no later source can match after that.
            for(; location < messages.size(); location++){
                GDMessage cell_message = messages.get(location);
                if(cell_message == message){
                    indexSet.addIndex(location);
                    break;
                }
            }
        }
        
        List<IndexSet.Range> ranges = indexSet.getRanges();
        // Ranges are only refreshed here, not moved, so the back-to-front order does not change
        // any position.
        for(int i = ranges.size() - 1; i >= 0; i--){
            IndexSet.Range range = ranges.get(i);
            System.out.println("message adapter: update(" + range.getLocation() + "," + range.getLength() + ")");
            notifyItemRangeChanged(range.getLocation(), range.getLength());
        }
    }
    
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position, List<Object> payloads) {
        // The base method calls the two-argument onBindViewHolder, which does the full bind. The
        // call below then takes the partial branch, because RecyclerView passes a non-null payload
        // list.
        super.onBindViewHolder(holder,position,payloads);
        holder.bindMessage(messages.get(position),payloads);
    }
    
    /**
     * Inner class, so it reads the adapter's messages, selection state, swipe lock and button
     * params directly.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder implements MessageCell.CellDelegate{
        
        @BindView(R.id.iconImageView) ImageView mIconImageview;
        @BindView(R.id.emailTextView) TextView mEmailTextView;
        @BindView(R.id.dateTextView) TextView mDateTextView;
        @BindView(R.id.subjectTextView) TextView mSubjectTextView;
        @BindView(R.id.sketchTextView) TextView mSketchTextView;
        @BindView(R.id.starIconImageView) ImageView mStarImageView;
        @BindView(R.id.unreadIconImageView) ImageView mUnreadImageView;
        @BindView(R.id.attachmentIconImageView) ImageView mAttachmentImageView;
        @BindView(R.id.iconView) View mIconView;
        @BindView(android.support.design.R.id.shortcut) TextView mShortcat;

        @BindView(R.id.sending_icon) TransiteStatusIcon sendingIcon;
        @BindView(R.id.uploading_icon) TransiteStatusIcon uploadingIcon;

        private MessageCell cell;

        public MessageViewHolder(MessageCell cell) {
            super(cell);

            ButterKnife.bind(this,cell);
            
            // Makes this holder receive the cell's gesture and state callbacks below.
            cell.setCellDelegate(this);
            
            // Draws the one-letter avatar set in bindMessage in bold.
            mShortcat.getPaint().setFakeBoldText(true);

            this.cell = cell;
        }

        @Override
        public void onButtonClicked(MessageCellButtonParam param, boolean expand) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }
            // -1 is what getAdapterPosition returns while the holder has no current position. The
            // size check covers a list changed since the last layout, so messages.get cannot go
            // out of range.
            int position = getAdapterPosition();
            if(position == -1 || position >= messages.size()) {
                return;
            }
            
            GDMessage message = messages.get(position);
            
            listener.onCellButtonClicked(cell, message, param.getTag(), expand);
        }

        @Override
        public void onCellLongPressed(MessageCell cell, MessageCell.ForeViewSide hitSide) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }
            int position = getAdapterPosition();
            if(position == -1 || position >= messages.size()) {
                return;
            }
            
            GDMessage message = messages.get(position);

            listener.onCellLongPressed(cell, message, hitSide);
        }

        /**
         * Needs no message, so unlike the tap and button handlers it does not check the position.
         */
        @Override
        public void onStatusChanged(MessageCell cell, MessageCell.ForeViewSide side) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }

            listener.onCellStatusChanged(cell, side);
        }

        @Override
        public void onOpenChanged(MessageCell cell, boolean expand) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }

            listener.onCellOpenChanged(cell, expand);
        }

        @Override
        public void onSwipeStarted(MessageCell cell) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }

            listener.onCellSwipeStarted(cell);
        }

        @Override
        public void onCellTapped(MessageCell cell, MessageCell.ForeViewSide hitSide) {
            AdapterCallback<GDMessage> listener = getListener();
            if(listener == null){
                return;
            }
            int position = getAdapterPosition();
            if(position == -1 || position >= messages.size()) {
                return;
            }

            GDMessage message = messages.get(position);

            listener.onCellTapped(cell, message, hitSide);
        }

        /**
         * With null payloads every field is redrawn. With any non-null list, even an empty one,
         * only the select-mode left panel is refreshed and the method returns early.
         */
        public void bindMessage(GDMessage message, List<Object> payloads) {
            // Runs before the partial branch, so button params replaced by setMessages reach even
            // partially rebound cells.
            cell.setButtons(buttonParams);
            
            boolean partial = (payloads != null);
            
            if(partial){
                cell.setLeftOpen(selectMode, cell.pinned);
                return;
            }

            // 显示状态图标
            if (message.getTransitStatus() == 3) {
                sendingIcon.start();
            } else {
                sendingIcon.stop();
            }

            if (message.getTransitStatus() == 1) {
                uploadingIcon.start();
            } else {
                uploadingIcon.stop();
            }

            String standardType = message.getFolder().getStandardType();
            // For drafts, sent and local folders the row shows the first recipient; every other
            // folder shows the sender.
            boolean draft = standardType.equals("drafts") || standardType.equals("sent") || standardType.equals("local");
            
            String thumbnailKey;
            String displayName;
            
            if(draft){
                List<GDAddress> addresses = message.getMailTo();
                if(addresses.size() > 0){
                    
                    GDAddress firstAddress = addresses.get(0);
                    
                    thumbnailKey = firstAddress.getThumbnailKey();
                    // Falls back to the email when there is no display name; the suffix below
                    // marks that more than one recipient exists.
                    displayName = firstAddress.getDisplayName() == null ? firstAddress.getEmail() : firstAddress.getDisplayName();
                    if(addresses.size() > 1){
                        displayName += "等";
                    }
                } else {
                    // With no recipients a placeholder is shown, and the null thumbnail leads to a
                    // letter avatar taken from it.
                    displayName = "尚未填写收信人";
                    thumbnailKey = null;
                }
            } else {
                // Uses the from address, or the sender when from is null.
                GDAddress addresser = message.getFrom() == null ? message.getSender() : message.getFrom();
                
                thumbnailKey = addresser.getThumbnailKey();
                displayName = addresser.getDisplayName() == null ? addresser.getEmail() : addresser.getDisplayName();
            }
            
            mEmailTextView.setText(displayName);
            
            // No thumbnail: shows the uppercased first letter of the name instead of an image.
            // substring(0,1) needs the name to be non-empty.
            if(thumbnailKey == null){
                String firstChar = displayName.substring(0,1).toUpperCase();
                mShortcat.setText(firstChar);
                mShortcat.setVisibility(View.VISIBLE);
                mIconView.setVisibility(View.VISIBLE);
                mIconImageview.setVisibility(View.INVISIBLE);
            } else {
                // Thumbnails are files under MailApp.thumbnailDir/official, named by their key,
                // and Glide loads them from there.
                String imagePath = MailApp.thumbnailDir + File.separator + "official" + File.separator + thumbnailKey;
                mShortcat.setVisibility(View.INVISIBLE);
                mIconView.setVisibility(View.INVISIBLE);
                mIconImageview.setVisibility(View.VISIBLE);
                Glide.with(mIconImageview.getContext())
                    .load(imagePath)
                    .into(mIconImageview);
            }
            
            // YEAR_FIELD goes in as the style argument. Its value 1 equals DateFormat.LONG, so
            // dates use the default locale's long date style.
            DateFormat df = DateFormat.getDateInstance(DateFormat.YEAR_FIELD);
            mDateTextView.setText(message.getDate() == null ? "" : df.format(message.getDate()));
            mSubjectTextView.setText(message.getSubject() == null ? "邮件标题是空的" : message.getSubject());
            mSketchTextView.setText(message.getSketch() == null ? "" : message.getSketch());
            
            // Message flag bits read here: 4 means attachment, 1 means read and 2 means important;
            // the star and the "important" button share bit 2.
            boolean haveAttachment = (message.getFlags() & 4L) > 0;
            mAttachmentImageView.setVisibility(haveAttachment ? View.VISIBLE : View.INVISIBLE);
            
            // Messages in the local folder always count as read, so they never show the unread
            // dot.
            boolean isRead = standardType.equals("local") || (message.getFlags() & 1L) > 0;
            mUnreadImageView.setVisibility(isRead ? View.GONE : View.VISIBLE);
            
            boolean isImportant = (message.getFlags() & 2L) > 0;
            cell.setButtonSelected("important",isImportant);
            mStarImageView.setVisibility(isImportant ? View.VISIBLE : View.INVISIBLE);

            // These resets matter because holders are recycled: a reused cell would otherwise keep
            // the previous row's panel, swipe offset and check state.
            cell.setLeftOpen(selectMode, cell.pinned);
            cell.setSwipeAble(!swipeLocked);
            // Snaps the cell back to center without animation, so a swipe left on a recycled cell
            // doesn't carry over.
            cell.slideTo(MessageCell.ForeViewSide.Center, false);

            cell.setCheckedState(selectedMessages.contains(message),cell.pinned);
        }
    }


    /**
     * Stores the given list itself without copying, and clears the list held before. A list handed
     * in earlier is therefore emptied, including when the same list is passed again.
     */
    public void setMessages(@NonNull List<GDMessage> newMessages, List<MessageCellButtonParam> buttonParams) {
        if(messages!=null){
            messages.clear();
        }
        // A null buttonParams keeps the params already set.
        if(buttonParams != null){
            this.buttonParams = buttonParams;
        }

        messages = newMessages;

        notifyDataSetChanged();
    }

    /**
     * Uses the same sorted, identity-based forward scan as updateMessages, so only held instances
     * in list order are removed.
     */
    public void removeMessages(List<GDMessage> sources) {
        if(sources == null || sources.size() == 0){
            return;
        }

        Collections.sort(sources);

        IndexSet indexSet = new IndexSet();
        int location = 0;
        for(int i = sources.size() - 1; i >= 0; i--){
            GDMessage message = sources.get(i);
            for(; location < messages.size(); location++){
                GDMessage cell_message = messages.get(location);
                if(cell_message == message){
                    System.out.println("message adapter: delete date:" + message.getDate() + "   pk:" + message.getPkey());
                    indexSet.addIndex(location);
                    break;
                }
            }
        }

        List<IndexSet.Range> ranges = indexSet.getRanges();
        // Ranges go back to front, and each range's indices go high to low. Each removal then
        // shifts only items after those still to be removed, so the recorded positions stay valid.
        // Each range is notified right after its own removals.
        for(int i = ranges.size() - 1; i >= 0; i--){
            IndexSet.Range range = ranges.get(i);
            int[] indexs = range.toArray(false);
            int startIndex = range.getLocation();
            System.out.println("message adapter: notifyItemRangeRemoved(" + startIndex + "," + range.getLength() + ")");
            for(int j = indexs.length -1; j >= 0 ; j--){
                int index = indexs[j];
                messages.remove(index);
                System.out.println("message adapter: delete position:" + j);
            }
            notifyItemRangeRemoved(startIndex, range.getLength());
        }
    }
    
    /**
     * Does nothing when the mode is unchanged. Otherwise the selection is cleared and the listener
     * is told the count is 0.
     */
    public void setSelectMode(boolean selectMode) {
        if(this.selectMode == selectMode){
            return;
        }
        
        this.selectMode = selectMode;
        
        if(selectedMessages.size() > 0){
            selectedMessages.clear();
        }
        
        AdapterCallback<GDMessage> listener = getListener();
        if(listener != null){
            listener.onSelectedCountChanged(0);
        }
        System.out.println("message adapter: update(0," + getItemCount() + ")");
        // An empty payload list still counts as non-null, so each rebind also runs bindMessage's
        // partial branch, which sets the cell's left-open state for the new mode.
        ArrayList<Object> payloads = new ArrayList<>();
        notifyItemRangeChanged(0,getItemCount(),payloads);
    }
    
    public int getSelectedMenuFlags() {
        return getBatchMenuFlags(selectedMessages);
    }
    
    /**
     * Compares sizes only, so it assumes every selected message is still in the list.
     */
    public boolean isAllSelected() {
        return messages.size() == selectedMessages.size();
    }

    
    // Bit flags of the batch actions that apply to the given messages
    public int getBatchMenuFlags(Collection<GDMessage> messages) {
        // Returns 0 for an empty collection; the loop below reads every message's flags, folder
        // and folder id.
        int size = messages.size();

        if(size == 0){
            return 0;
        }

        int flags = 0;

        // Holds the first message's folder id; thoroughMore stays true only while every later
        // message has the same id.
        Long folderId = null;
        boolean allStarred = true;
        boolean oneInDeleteFolder = false;
        boolean oneInLocalFolder = false;
        boolean thoroughMore = true;

        for(GDMessage message : messages){

            boolean isStarred = (message.getFlags() & 2L) == 2L;
            if(!isStarred){
                allStarred = false;
            }

            GDFolder folder = message.getFolder();
            // A message in trash is not checked against the local folder key.
            if(folder.getStandardType().equals("trash")){
                oneInDeleteFolder = true;
            } else {
                if(message.getFolderId().equals(GDFolder.LOCAL_FOLDER_PKEY)){
                    oneInLocalFolder = true;
                }
            }

            if(folderId == null){
                folderId = message.getFolderId();
            } else {
                // Only the first mismatch matters, after which thoroughMore stays false.
                if(thoroughMore && !folderId.equals(message.getFolderId())){
                    thoroughMore = false;
                }
            }
        }

        // Any message from the local folder drops 0x03 and the star bits. Of the star bits, 0x08
        // is set when every message has flag bit 2 and 0x04 otherwise.
        if(!oneInLocalFolder){
            flags |= 0x03;
            flags |= (allStarred ? 0x08 : 0x04);
        }

        // Example: two starred messages in one ordinary folder give 0x03|0x08, then 0x40, then
        // 0x10 below, for 0x5B.
        flags |= (thoroughMore && !oneInLocalFolder) ? 0x40 : 0;

        // 0x20 replaces 0x10 when any message is in trash or the local folder.
        flags |= (oneInDeleteFolder || oneInLocalFolder ) ? 0x20 : 0x10;

        return flags;
    }

    public int getMessageMenuFlag(GDMessage message){

        boolean isInLocalFolder = message.getFolderId().equals(GDFolder.LOCAL_FOLDER_PKEY);
        // 0x57 is 0x03|0x04|0x10|0x40, which is what getBatchMenuFlags gives for one unstarred
        // message outside trash and the local folder; 0x67 puts 0x20 in place of 0x10. Unlike the
        // batch method, the star bit here is always 0x04, and a local-folder message still gets
        // 0x03 and 0x40.
        return (!message.getFolder().getStandardType().equals("trash") && !isInLocalFolder) ? 0x57 : 0x67;
    }
    
    /**
     * Ignored outside select mode, for a null cell, or for a position outside the list.
     */
    public void toggleSelection(int adapterPosition, MessageCell cell, boolean checked) {
        if(cell == null || !selectMode){
            return;
        }
        
        if (adapterPosition < 0 || adapterPosition >= messages.size()){
            return;
        }

        cell.setCheckedState(checked,true);
        
        GDMessage message = messages.get(adapterPosition);
        
        // A checked message is added if absent, an unchecked one is removed if present, and
        // anything else leaves the set unchanged. The listener is told the count either way.
        if (checked || !selectedMessages.contains(message)) {
            if (checked && !selectedMessages.contains(message)) {
                selectedMessages.add(message);
            }
        } else {
            selectedMessages.remove(message);
        }
        
        AdapterCallback<GDMessage> listener = getListener();
        if(listener != null){
            listener.onSelectedCountChanged(selectedMessages.size());
        }
    }

    /**
     * Outside select mode nothing happens.
     */
    public void selectAll(boolean select, boolean directly) {
        if(!selectMode){
            return;
        }
        
        if (select) {
            selectedMessages.addAll(messages);
        } else {
            selectedMessages.clear();
        }
        
        AdapterCallback<GDMessage> listener = getListener();
        if(listener != null){
            listener.onSelectedCountChanged(selectedMessages.size());
        }
        System.out.println("message adapter: update(0," + getItemCount() + ")");
        // With directly false, no rows are notified, so visible check marks only change when the
        // caller refreshes them.
        if(directly){
            notifyItemRangeChanged(0,getItemCount());
        }

    }

}
