/*
 * Drives a RecyclerView that lists a fixed run of header items first, then a series of sections,
 * and tracks one selected, expanded section whose child rows appear under it. Every adapter
 * position is translated by getSectionIndex into a SectionIndex pair, which getItemViewType,
 * onBindViewHolder and the click handlers all share. Header and section rows carry index -1, and
 * leaf rows carry a child index from 0. Clicking a section row collapses the selected section and
 * expands the clicked one unless it was the one just collapsed. Both steps recompute every
 * section's start position and send range insert or remove notifications. Subclasses bind each row
 * kind, and clicks reach an optional listener held through a weak reference.
 */
package com.sina.mail.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.mail.model.dvo.FunctionZoneItem;
import com.sina.mail.model.dvo.SectionIndex;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * P identifies a section and is matched with equals; C is the type of a section's child items.
 */
public abstract class AccordionAdapter<P extends Comparable<P>, C> extends RecyclerView.Adapter {

    /**
     * Distinct codes that getItemViewType returns for the three row kinds; only their distinctness
     * matters to the code here.
     */
    private static final int VIEW_TYPE_FUNDS = 0x3b7;
    private static final int VIEW_TYPE_SECTION = 0x35c;
    private static final int VIEW_TYPE_LEAF = 0x2b7;

    protected List<FunctionZoneItem> headerItems;
    protected List<SectionGroup<P, C>> sections;
    /**
     * The section currently expanded, or null; set by expandSection and cleared by
     * collapseSection.
     */
    private SectionGroup<P, C> selectedSection;

    /**
     * Weak reference, so the adapter does not keep the listener alive on its own.
     */
    private WeakReference<AccordionListener<P, C>> listenerRef;

    /**
     * getAdapterPosition may be NO_POSITION (-1); getHeaderItem then yields null, and that null is
     * what the listener receives.
     */
    private void onHeaderClicked(int position){
        AccordionListener<P, C> l = getListener();
        if(l != null){
            l.onHeaderItemClick(getHeaderItem(position));
        }
    }

    private void onLeafClicked(int position){
        // Needed because a holder reports NO_POSITION while a layout change is pending, and
        // getSectionIndex returns null for negative positions.
        if(position == RecyclerView.NO_POSITION) return;
        AccordionListener l = getListener();
        if(l != null){
            l.onLeafItemClick(getLeafItem(getSectionIndex(position)));
        }
    }

    private void onSectionClicked(int position){
        if(position == RecyclerView.NO_POSITION) return;
        // SectionIndex stores the section number offset by the header count, so subtracting it
        // gives the index into sections; with 2 headers, a section value of 3 is sections.get(1).
        int secIdx = getSectionIndex(position).getSection() - headerItems.size();
        SectionGroup<P, C> newSection = sections.get(secIdx);

        // Captured before collapsing because collapseSection clears selectedSection; clicking the
        // open section therefore only closes it, while clicking another closes the old one and
        // opens the new.
        boolean isAlreadyExpanded = selectedSection != null && selectedSection.equals(newSection);
        if(selectedSection != null) {
            collapseSection(true);
        }
        if(!isAlreadyExpanded){
            expandSection(newSection.getItem(), true);
        }

    }

    /**
     * Header positions keep their own position with index -1. Later positions are made relative to
     * the first section, and the section whose start..end range holds them yields section i plus
     * the header count and an index one less than the offset from its start, so its own row is -1.
     * Example: 2 headers and a section at i=1 with start 1 and end 3; position 4 becomes 2, giving
     * section 3 and index 0, its first child. Returns null for a negative position or one that no
     * range covers.
     */
    public SectionIndex getSectionIndex(int cardPos){
        if(cardPos < 0) return null;

        SectionIndex sectionIndex = null;

        if(cardPos < headerItems.size()){
            sectionIndex = new SectionIndex(cardPos, -1);
        } else {

            cardPos = cardPos - headerItems.size();

            for (int i = 0; i < sections.size(); i++) {
                SectionGroup<P, C> section = sections.get(i);
                if (cardPos >= section.getStartPosition() && cardPos <= section.getEndPosition()) {
                    sectionIndex = new SectionIndex(i + headerItems.size(), cardPos - section.getStartPosition() - 1);
                }
            }
        }
        return sectionIndex;
    }

    @Override
    public int getItemCount() {
        int count = headerItems.size();
        for (SectionGroup section : sections) {
            // Total rows are the header items plus each section's getRowCount.
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(position < headerItems.size()){
            return VIEW_TYPE_FUNDS;
        } else if(getSectionIndex(position).getIndex() == -1){
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_LEAF;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(position < headerItems.size()){
            bindHeaderItem(holder, position);
        } else {
            SectionIndex sectionIndex = getSectionIndex(position);
            if(sectionIndex.getIndex() == -1) {
                // Receives the header-offset section number, not the index into sections.
                bindSectionHeader(holder, sectionIndex.getSection());
            } else {
                bindLeafItem(holder, sectionIndex);
            }
        }
    }

    /**
     * Subclass hooks: bindHeaderItem gets the raw position, bindSectionHeader the section number
     * offset by the header count, and bindLeafItem the whole SectionIndex, which getLeafItem
     * resolves to a child.
     */
    protected abstract void bindHeaderItem(RecyclerView.ViewHolder holder, int position);
    protected abstract void bindSectionHeader(RecyclerView.ViewHolder holder, int secPos);
    protected abstract void bindLeafItem(RecyclerView.ViewHolder holder, SectionIndex sectionPos);



    /**
     * Recomputes every section's start in list order, each one just past the previous end, and
     * marks the section whose item equals the given one as expanded and selected. Its children are
     * announced as inserted right after its own row: with 2 headers and the section at offset 3
     * holding 4 children, rows 6 to 9 are inserted. Returns early if that item is already
     * selected.
     */
    private void expandSection(@NonNull P item, boolean notify){
        if(selectedSection != null && item.equals(selectedSection.getItem())) return;

        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            SectionGroup<P, C> section = sections.get(i);
            section.setStartPosition(offset);

            if(section.getItem().equals(item)){
                section.setExpanded(true);
                selectedSection = section;
                int length = section.getChildCount();
                notifyItemRangeInserted(offset + headerItems.size() + 1, length);

                if(notify) {
                    AccordionListener<P, C> l = getListener();
                    if (l != null) {
                        l.onSectionExpanded(section.getItem());
                    }
                }
            }

            // The end is read after any setExpanded call above, so later sections start after this
            // section's rows as they now stand.
            offset = section.getEndPosition()+1;
        }
    }

    protected FunctionZoneItem getHeaderItem(int position){
        // Returns null for positions outside the header range, NO_POSITION included.
        if(position >= 0 && position < headerItems.size()){
            return headerItems.get(position);
        }
        return null;
    }

    /**
     * Mirrors expandSection: recomputes start positions and, for the selected section, clears its
     * expanded state and announces its children removed from just after its row. selectedSection
     * is nulled inside the loop, which is why the match test rechecks it and no later section can
     * match.
     */
    private void collapseSection(boolean notify){
        if(selectedSection == null) return;

        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            SectionGroup<P, C> section = sections.get(i);
            section.setStartPosition(offset);
            if(selectedSection != null && section.getItem().equals(selectedSection.getItem())) {
                int length = section.getChildCount();
                section.setExpanded(false);
                selectedSection = null;
                notifyItemRangeRemoved(offset + headerItems.size()+1, length);
                if (notify) {
                    AccordionListener<P, C> l = getListener();
                    if (l != null) {
                        l.onSectionCollapsed(section.getItem());
                    }
                }
            }
            offset = section.getEndPosition()+1;
        }
    }

    protected C getLeafItem(SectionIndex sectionIndex){
        // Converts the offset section number back to an index into sections, then returns the
        // child at the SectionIndex's index.
        int secPos = sectionIndex.getSection() - headerItems.size();
        if(secPos < 0 || secPos > sections.size()) return null;
        return sections.get(secPos).getChild(sectionIndex.getIndex());
    }

    private AccordionListener<P, C> getListener(){
        // Null when no listener was set or the listener has been garbage-collected.
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * Base holder for header rows; a click passes the holder's current adapter position to the
     * header handler through the adapter field.
     */
    public abstract class HeaderCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AccordionAdapter adapter;

        protected HeaderCellHolder(View itemView){
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            adapter.onHeaderClicked(pos);
        }
    }

    /**
     * Base holder for section rows; a click toggles expansion through onSectionClicked.
     */
    public abstract class SectionCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AccordionAdapter adapter;

        protected SectionCellHolder(View itemView){
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            adapter.onSectionClicked(pos);
        }
    }

    /**
     * Base holder for leaf rows; a click reports the resolved child item to the listener.
     */
    public abstract class LeafCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AccordionAdapter adapter;

        protected LeafCellHolder(View itemView){
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            adapter.onLeafClicked(pos);
        }
    }

}
