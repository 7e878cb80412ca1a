package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable holding a name and an untyped action list. The creator reads name and then list, the
 * same order writeToParcel writes them.
 */
public class ACTS implements Parcelable{
	public String name;
	public final ArrayList actionList = new ArrayList();

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeList(actionList);
	}
	
	public static final Creator<ACTS> CREATOR = new Creator<ACTS>(){

		@Override
		public ACTS createFromParcel(Parcel source) {
			ACTS obj = new ACTS();
			obj.name = source.readString();
			// The list read back is copied in because actionList is final.
			ArrayList tmp = source.readArrayList(ArrayList.class.getClassLoader());
			obj.actionList.addAll(tmp);
			return obj;
		}

		@Override
		public ACTS[] newArray(int size) {
			return new ACTS[size];
		}
	};
	
}
