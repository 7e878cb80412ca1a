/*
 * Parcelable envelope for one push message. It holds two id strings, an int type, a typed list of
 * ACTS, an optional MPS and an extras Bundle, written and read in that order.
 */
package com.sina.push.spns.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PushDataPacket implements Parcelable{
	
	public String msgId;
	public String appId;
	public int msgType;
	
	public final ArrayList<ACTS> actions = new ArrayList<ACTS>();
	public MPS messageInfo;
	public final Bundle extras = new Bundle();

	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(appId);
		dest.writeInt(msgType);
		dest.writeTypedList(actions);
		// writeParcelable accepts a null messageInfo, and readParcelable restores it as null.
		dest.writeParcelable(messageInfo,0);
		dest.writeBundle(extras);
	}

	public static final Creator<PushDataPacket> CREATOR = new Creator<PushDataPacket>(){

		@Override
		public PushDataPacket createFromParcel(Parcel source) {
			PushDataPacket obj = new PushDataPacket();
			obj.msgId = source.readString();
			obj.appId = source.readString();
			obj.msgType = source.readInt();
			source.readTypedList(obj.actions, ACTS.CREATOR);
			obj.messageInfo = source.readParcelable(MPS.class.getClassLoader());
			Bundle b = source.readBundle();
			// extras is final and never null, so the bundle read back is copied into it with
			// putAll rather than assigned.
			obj.extras.putAll(b);
			return obj;
		}

		@Override
		public PushDataPacket[] newArray(int size) {
			return new PushDataPacket[size];
		}
	};
}
