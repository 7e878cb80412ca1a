/*
 * Holds what one function-zone entry needs to be shown: an icon resource id, a display name, an
 * identifier that is one of the int constants declared here, a display order and a numeric mark.
 * Every field has both a getter and a setter.
 */
package com.sina.mail.model.dvo;

public class FunctionZoneItem {
    /**
     * Identifier values for the entries, distinct and numbered 1 to 6; compare getIdentifier
     * against them.
     */
    public static final int ALL_INBOX = 1;
    public static final int ALL_STAR = 2;
    public static final int CONTACT = 3;
    public static final int DRAFT = 4;
    public static final int SENDING = 5;
    public static final int ATTACHMENT = 6;
    public FunctionZoneItem(int iconId, String displayName, int indentifier, int disPlayOrder, long numberMark) {
        this.iconId = iconId;
        this.displayName = displayName;
        this.numberMark = numberMark;
        this.identifier = indentifier;
        this.displayOrder = disPlayOrder;
    }

    private long numberMark = 0;
    private int iconId;
    private String displayName;
    private int identifier;
    private int displayOrder;

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIdentifier() {
        return identifier;
    }

    public long getNumberMark() {
        return numberMark;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setNumberMark(long numberMark) {
        this.numberMark = numberMark;
    }
}
