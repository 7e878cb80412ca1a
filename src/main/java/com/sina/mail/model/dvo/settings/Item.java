/*
 * Parcelable row model for a settings screen. Static factory methods build each kind of row and
 * fix its itemType, and routeItem also sets where the row leads. Checkbox rows keep their state in
 * subTitle as "true" or "false". Rows can nest through children, which are parceled along with
 * their parent, and the title colour falls back to an app resource while it is left at -1.
 */
package com.sina.mail.model.dvo.settings;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.mail.MailApp;
import com.sina.mail.enterprise.R;

import java.util.ArrayList;

public class Item implements Parcelable{
    /**
     * Row kinds stored in itemType; each factory picks one, and edittextItem chooses between the
     * two edit kinds.
     */
    public static final int ITEMTYPE_DISPLAY = 0;
    public static final int ITEMTYPE_SIMPLE_EDIT = 1;
    public static final int ITEMTYPE_SECURITY_EDIT = 2;
    public static final int ITEMTYPE_CHECKBOX = 3;
    public static final int ITEMTYPE_ROUTE = 4;
    public static final int ITEMTYPE_BUTTON = 5;
    public static final int ITEMTYPE_DESCRIPTION = 6;

    /**
     * Values for routeTo, which stays ROUTE_ROOT when a row is not built by routeItem.
     */
    public static final String ROUTE_ROOT = "routeRoot";
    public static final String ROUTE_ACCOUNT = "routeAccount";
    public static final String ROUTE_ALERT = "routeAlert";
    public static final String ROUTE_ALERT_ACCOUNT = "routeAlertAccount";
    public static final String ROUTE_PRIVACY_SETTING = "privacySetting";
    public static final String ROUTE_SIGNATURE_LIST = "routeSignatureList";
    public static final String ROUTE_SIGNATURE_DETAIL = "routeSignatureDetail";
    public static final String ROUTE_SERVER_CONFIG = "routeServerConfig";

    public static final String ROUTE_ABOUT = "AboutActivity";
    public static final String ROUTE_FEEDBACK = "FeedbackActivity";
    public static final String ROUTE_MALL = "MallActivity";
    public static final String ROUTE_LOGIN = "LoginActivity";

    private String title = "";
    public String subTitle = "";
    public Long accountPkey = (long)-1;   //-1 表明此项无accountPkey
    public ArrayList<Item> children = new ArrayList<>();
    public int titleColor = -1;         // title 颜色，默认为 -1
    public String tag;                  // 标记
    private String routeTo = "routeRoot";
    private int itemType = 0;

    public Item() {
    }

    public static Item displayItem(String title,String subTitle) {
        Item item = new Item();
        item.title = title;
        item.subTitle = subTitle;
        item.itemType = ITEMTYPE_DISPLAY;
        return item;
    }

    public static Item edittextItem(String title,String subTitle,boolean isSecurity) {
        Item item = new Item();
        item.title = title;
        item.subTitle = subTitle;
        item.itemType = isSecurity ? ITEMTYPE_SECURITY_EDIT : ITEMTYPE_SIMPLE_EDIT;
        return item;
    }

    /**
     * isSelected compares subTitle with "true", so any other subtitle, including one set by a
     * non-checkbox factory, reads as unselected.
     */
    public static Item checkboxItem(String title,boolean isSelected) {
        Item item = new Item();
        item.title = title;
        item.subTitle = isSelected ? "true" : "false";
        item.itemType = ITEMTYPE_CHECKBOX;
        return item;
    }

    /**
     * A null accountPkey keeps the default of -1.
     */
    public static Item routeItem(String title,String subTitle,String routeTo, Long accountPkey){
        Item item = new Item();
        item.title = title;
        item.subTitle = subTitle;
        item.itemType = ITEMTYPE_ROUTE;
        item.routeTo = routeTo;
        if(accountPkey != null)
            item.accountPkey = accountPkey;
        return item;
    }

    public static Item buttonItem(String title,String subtitle){
        Item item = new Item();
        item.title = title;
        item.subTitle = subtitle;
        item.itemType = ITEMTYPE_BUTTON;
        return item;
    }

    /**
     * Leaves subTitle as its default empty string.
     */
    public static Item descriptionItem(String title){
        Item item = new Item();
        item.title = title;
        item.itemType = ITEMTYPE_DESCRIPTION;
        return item;
    }

    /**
     * Resolves a string resource through the MailApp singleton, so the application instance must
     * already exist.
     */
    public static String getText(int id) {
        return MailApp.getInstance().getText(id).toString();
    }

    public int getItemType() {return this.itemType;}

    public String getRouteTo() {
        return routeTo;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        // Resolved lazily: the first call while titleColor is -1 loads default_text_color and
        // caches it, so later calls skip the lookup; API 23 and above use the overload that takes
        // a theme, passed null here.
        if (titleColor == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleColor = MailApp.getInstance().getResources().getColor(R.color.default_text_color,null);
            }else {
                titleColor = MailApp.getInstance().getResources().getColor(R.color.default_text_color);
            }
        }
        return titleColor;
    }

    public boolean isSelected() {
        return "true".equals(subTitle);
    }

    public void setSelected(boolean selected) {
        this.subTitle = selected ? "true" : "false";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in Item(Parcel). accountPkey is unboxed for
        // writeLong, so it must not be null. Children are written recursively as Parcelable
        // values.
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeLong(this.accountPkey);
        dest.writeList(this.children);
        dest.writeInt(this.titleColor);
        dest.writeInt(this.itemType);
        dest.writeString(this.routeTo);
        dest.writeString(this.tag);
    }

    public Item(Parcel in){
        this.title = in.readString();
        this.subTitle = in.readString();
        this.accountPkey = in.readLong();
        // Item's class loader lets the Parcel rebuild nested Item children.
        this.children = in.readArrayList(Item.class.getClassLoader());
        this.titleColor = in.readInt();
        this.itemType = in.readInt();
        this.routeTo = in.readString();
        this.tag = in.readString();

    }
    /**
     * Parcelable requires this CREATOR; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>()
    {
        @Override
        public Item createFromParcel(Parcel source){
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size){
            return new Item[size];
        }
    };
}
