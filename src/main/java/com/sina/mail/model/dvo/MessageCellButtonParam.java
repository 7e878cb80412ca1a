/*
 * Describes one button of a message list cell: a background drawable id, a text color, a title and
 * a second title (titleSelect), an icon drawable id and a tag string naming the action. The static
 * factories build fixed button sets for common folders, the local folder and the trash folder. The
 * Parcelable methods carry all six fields in one fixed order.
 */
package com.sina.mail.model.dvo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.sina.mail.enterprise.R;

import java.util.ArrayList;

/**
 * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
 * 邮件列表单元格按钮实体，封装了Tag,背景图，图标，文字内容。
 * ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
 */
public class MessageCellButtonParam  implements Parcelable {

    private int backgroundId;
    private int textColor;
    private String title;
    private String titleSelect;
    private int iconId;
    private String tag;

    /**
     * Tag values that identify which action a button stands for; compare getTag against them.
     */
    public static final String MORE = "more";
    public static final String IMPORTANT = "important";
    public static final String DELETE = "delete";
    public static final String SEND = "send";
    public static final String SEEN = "seen";
    /**
     * Leaves the int fields at 0 and the string fields null; getTitle then returns an empty
     * string.
     */
    public MessageCellButtonParam(){}

    public MessageCellButtonParam(int backgroundId, int textColor, String title, String titleSelect, int iconId, String tag) {
        this.backgroundId = backgroundId;
        this.textColor = textColor;
        this.title = title;
        this.titleSelect = titleSelect;
        this.iconId = iconId;
        this.tag = tag;
    }



    /**
     * Builds three buttons in list order: more, star and delete, all with white text from
     * Color.parseColor. Only the star button has a selected title that differs from its title; the
     * other two repeat their title.
     */
    public static ArrayList<MessageCellButtonParam> generateCommonButtonParams() {
        ArrayList<MessageCellButtonParam> messageCellButtonParamList = new ArrayList<MessageCellButtonParam>();
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_grey_btn_bg, Color.parseColor("white"), "更多", "更多", R.drawable.list_icon_more , MessageCellButtonParam.MORE));
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_yellow_btn_bg, Color.parseColor("white"), "星标", "取消星标", R.drawable.cell_star_btn_icon , MessageCellButtonParam.IMPORTANT));
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_red_btn_bg, Color.parseColor("white"), "删除", "删除", R.drawable.list_icon_delete, MessageCellButtonParam.DELETE));
        return messageCellButtonParamList;
    }

    /**
     * Local folder cells get only the delete button.
     */
    public static ArrayList<MessageCellButtonParam> generateLocalFolderButtonParams() {
        ArrayList<MessageCellButtonParam> messageCellButtonParamList = new ArrayList<MessageCellButtonParam>();
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_red_btn_bg, Color.parseColor("white"), "删除", "删除", R.drawable.list_icon_delete, MessageCellButtonParam.DELETE));
        return messageCellButtonParamList;
    }

    /**
     * Trash cells get more and delete, without the star button.
     */
    public static ArrayList<MessageCellButtonParam> generateTrashFolderButtonParams() {
        ArrayList<MessageCellButtonParam> messageCellButtonParamList = new ArrayList<MessageCellButtonParam>();
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_grey_btn_bg, Color.parseColor("white"), "更多", "更多", R.drawable.list_icon_more , MessageCellButtonParam.MORE));
        messageCellButtonParamList.add(new MessageCellButtonParam(R.drawable.cell_red_btn_bg, Color.parseColor("white"), "删除", "删除", R.drawable.list_icon_delete, MessageCellButtonParam.DELETE));
        return messageCellButtonParamList;
    }


    public int getBackgroundId() {
        return backgroundId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTag() {
        return tag;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTitle() {
        // Maps a null title to an empty string; titleSelect has no such mapping.
        return title == null ? "" : title;
    }

    public String getTitleSelect() {
        return titleSelect;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSelect(String titleSelect) {
        this.titleSelect = titleSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getBackgroundId());
        dest.writeInt(this.getTextColor());
        // Because the title is written through getTitle, a null title comes back as an empty
        // string after a Parcel round trip, while a null titleSelect or tag stays null.
        dest.writeString(this.getTitle());
        dest.writeString(this.getTitleSelect());
        dest.writeInt(this.getIconId());
        dest.writeString(this.getTag());

    }
    /**
     * Reads in the same order writeToParcel writes: background, text color, title, selected title,
     * icon, tag. The two methods must change together.
     */
    public MessageCellButtonParam(Parcel in) {
        backgroundId = in.readInt();
        textColor = in.readInt();
        title = in.readString();
        titleSelect = in.readString();
        iconId = in.readInt();
        tag = in.readString();
    }

    public static final Creator<MessageCellButtonParam> CREATOR = new Creator<MessageCellButtonParam>() {
        @Override
        public MessageCellButtonParam createFromParcel(Parcel in) {
            return new MessageCellButtonParam(in);
        }

        @Override
        public MessageCellButtonParam[] newArray(int size) {
            return new MessageCellButtonParam[size];
        }
    };
}
