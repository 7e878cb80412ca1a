/*
 * Describes one filter for a message list: a set of folder ids, local-mail life cycles, and
 * include and exclude flag masks, and decides whether a GDMessage passes it. The constructor fills
 * in defaults for null arguments and computes a string identifier from all four parts once, so
 * later changes to the stored lists do not change it. matchCondition tests one message and
 * sortOutMessageList splits a list with it. The Parcelable methods carry every field, including
 * the identifier.
 */
package com.sina.mail.model.dvo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sina.mail.model.dao.GDFolder;
import com.sina.mail.model.dao.GDMessage;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.b.b_2;

/**
 * 用来实现邮件列表分类查询的过滤器。
 */
public class ListCondition implements Parcelable {
    /**
     * 邮件生命周期列表，仅在只有本地文件夹时参与判断。
     */
    private ArrayList<String> mLifeCycles = new ArrayList<>();
    /**
     * 选中的邮件文件夹id。
     */
    private ArrayList<Long> mFolderIdList = new ArrayList<>();
    /**
     * 邮件标志包含条件，-1 表示不限制。
     */
    private Long mIncludeFlags = (long) -1;
    /**
     * 邮件标志排除条件。
     */
    private Long mExcludeFlags = (long) 256;
    /**
     * 该标识符用来区分和判定每一个过滤器（{@link ListCondition}）。
     * <p>该字段是【文件夹id + 文件夹生命周期 + 包含标志 + 排除标志】组合而成。</p>
     */
    private String mIdentifier = "";

    /**
     * 构造器方式配置实例。
     *
     * @param includedFolderIds 选中文件夹id。
     * @param includeFlags      邮件标志包含条件。
     * @param excludeFlags      邮件标志排除条件。
     * @param lifeCycles        选中邮件生命周期组合，详情见{@link #mLifeCycles}。
     */
    public ListCondition(@Nullable ArrayList<Long> includedFolderIds,
                         @Nullable Long includeFlags, @Nullable Long excludeFlags,
                         @Nullable ArrayList<String> lifeCycles) {
        // 参数赋值给实例对应字段
        if (lifeCycles != null) {
            mLifeCycles = lifeCycles;
        }
        if (includedFolderIds != null) {
            mFolderIdList = includedFolderIds;
        }
        if (includeFlags != null) {
            mIncludeFlags = includeFlags;
        }
        if (excludeFlags != null) {
            mExcludeFlags = excludeFlags;
        }
        // Non-null arguments are stored by reference, not copied. With the default flags the
        // identifier ends in "_-1_256". The two list parts are whatever b_2.a returns for each
        // list with "|".
        mIdentifier = b_2.a(mFolderIdList, "|") +
                "_" + b_2.a(mLifeCycles, "|") +
                "_" + mIncludeFlags +
                "_" + mExcludeFlags;
    }

    public Long getExcludeFlags() {
        return mExcludeFlags;
    }

    public ArrayList<Long> getFolderIdList() {
        return mFolderIdList;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public Long getIncludeFlags() {
        return mIncludeFlags;
    }

    public ArrayList<String> getLifeCycles() {
        return mLifeCycles;
    }

    /**
     * 该过滤器中标志位判断。
     *
     * @return 只要{@link #mIncludeFlags}或{@link #mExcludeFlags}任一个不为默认值，
     * 就视为带有标志判断，返回{@code true}。
     */
    public boolean isFlagsRestrict() {
        // Unboxes both Long fields and compares them with the defaults; for example, includeFlags
        // 4 with a null excludeFlags gives true.
        return mIncludeFlags != -1 || mExcludeFlags != 256;
    }

    /**
     * 该过滤器中是否只有本地文件夹。
     *
     * @return {@link #mFolderIdList}中只有一个value，且等于{@link GDFolder#LOCAL_FOLDER_PKEY}，即为本地文件夹过滤。
     */
    public boolean isLocalFolder() {
        // A list of several folders gives false even if one of them is the local folder key.
        return mFolderIdList.size() == 1
                && GDFolder.LOCAL_FOLDER_PKEY.equals(mFolderIdList.get(0));
    }

    /**
     * 判断指定邮件是否满足过滤器条件。
     *
     * @param message 待判断的邮件。
     * @return {@code true}为满足，{@code false}为不满足。
     */
    public boolean matchCondition(GDMessage message) {
        // 判断文件夹是否满足
        boolean isMatch = mFolderIdList.contains(message.getFolderId());
        // 是否为只有本地文件夹的情况
        if (isLocalFolder()) {
            // 判断生命周期是否满足
            isMatch = isMatch &&
                    mLifeCycles.contains(message.getLocalMailLifeCycle());
        }
        // The include mask is tested only when it is non-negative and the message already matched,
        // so the default -1 skips the test.
        if (isMatch && mIncludeFlags > -1) {
            isMatch = isMatch && message.includeFlags(mIncludeFlags);
        }
        // The exclude mask is tested whenever it is non-negative, including the default 256; only
        // a negative value such as -1 turns it off.
        if (mExcludeFlags > -1) {
            isMatch = isMatch && message.excludeFlags(mExcludeFlags);
        }
        return isMatch;
    }

    /**
     * 根据本{@link ListCondition}将{@code messages}中满足条件的数据单元过滤出来，放入{@code matchMessages}，
     * 放入{@code unMatchMessages}中不符合的单元。
     *
     * @param messages        待判断和过滤的数据列表。
     * @param matchMessages   {@code messages}中满足条件的子列表，该参数不能为{@code null}，
     *                        用于传出筛选结果，需要外部初始化。
     * @param unMatchMessages {@code messages}中不满足条件的子列表。
     */
    public void sortOutMessageList(
            @NonNull List<GDMessage> messages,
            @NonNull List<GDMessage> matchMessages,
            @Nullable List<GDMessage> unMatchMessages) {
        // Walks from the last element to the first, so each output list receives its messages in
        // reverse input order: a, b, c all matching yields c, b, a. The output lists are appended
        // to and never cleared.
        int i = messages.size() - 1;
        while (i >= 0) {
            GDMessage message = messages.get(i);
            if (matchCondition(message)) {
                matchMessages.add(message);
            } else if (unMatchMessages != null) {
                unMatchMessages.add(message);
            }
            i--;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: life cycles, folder ids, include
        // flags, exclude flags, identifier. The identifier is written out rather than rebuilt on
        // read.
        dest.writeStringList(this.mLifeCycles);
        dest.writeList(this.mFolderIdList);
        dest.writeValue(this.mIncludeFlags);
        dest.writeValue(this.mExcludeFlags);
        dest.writeString(this.mIdentifier);
    }

    protected ListCondition(Parcel in) {
        this.mLifeCycles = in.createStringArrayList();
        this.mFolderIdList = new ArrayList<>();
        // readList fills the list created just before it, and the Long class loader is passed so
        // the boxed values can be restored.
        in.readList(this.mFolderIdList, Long.class.getClassLoader());
        this.mIncludeFlags = (Long) in.readValue(Long.class.getClassLoader());
        this.mExcludeFlags = (Long) in.readValue(Long.class.getClassLoader());
        this.mIdentifier = in.readString();
    }

    public static final Parcelable.Creator<ListCondition> CREATOR = new Parcelable.Creator<ListCondition>() {
        @Override
        public ListCondition createFromParcel(Parcel source) {
            return new ListCondition(source);
        }

        @Override
        public ListCondition[] newArray(int size) {
            return new ListCondition[size];
        }
    };
}
