/*
 * Carries one push message id across process boundaries as a Parcelable whose only state is that
 * string.
 */
package com.sina.push.spns.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A click on a push's notification, sent to the push service's click receiver.
 */
public class ClickFeedBean implements Parcelable {

    public String msgId;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; msgId, which may be null, is
     * the only one.
     */
    public static final Creator<ClickFeedBean> CREATOR = new Creator<ClickFeedBean>() {
        @Override
        public ClickFeedBean createFromParcel(Parcel source) {
            ClickFeedBean bean = new ClickFeedBean();
            bean.msgId = source.readString();
            return bean;
        }

        @Override
        public ClickFeedBean[] newArray(int size) {
            return new ClickFeedBean[size];
        }
    };
}
