/*
 * Enum singleton that holds the label entries and the click listener shared with
 * FabLabelDialogFragment, which reads both on every bind and every tap.
 */
package com.sina.mail.controller.maillist;

import java.util.ArrayList;
import java.util.List;

public enum NewMailButtonConfig {
    INSTANCE;

    public static class LabelConfig {
        
        public int labelType;
        public int textResId;
        public int iconResId;

        /**
         * Leaves labelType, textResId and iconResId at 0.
         */
        public LabelConfig() {
        }

        public LabelConfig(int labelType, int textResId, int iconResId) {
            this.labelType = labelType;
            this.textResId = textResId;
            this.iconResId = iconResId;
        }

    }

    public interface OnLabelClickListener {
        void onLabelClick(int labelType, int position);
    }

    private OnLabelClickListener onLabelClickListener;

    private List<LabelConfig> labelList;

    /**
     * Returns the live internal list, not a copy, so a caller that modifies it changes what the
     * dialog shows.
     */
    public List<LabelConfig> getLabelList() {
        return labelList;
    }

    public OnLabelClickListener getOnLabelClickListener() {
        return onLabelClickListener;
    }

    public void setLabelList(List<LabelConfig> labelList) {
        if (labelList == null) {
            this.labelList = null;
            return;
        }
        // copy
        if (this.labelList == null) {
            this.labelList = new ArrayList<>();
        }
        // Copying first keeps the call correct when the argument is this same list, as in
        // setLabelList(getLabelList()). Clearing it directly would empty the source before addAll
        // runs.
        List<LabelConfig> copy = new ArrayList<>(labelList);
        this.labelList.clear();
        this.labelList.addAll(copy);
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }
}
