/*
 * Parcelable carrying one push message's fields. writeToParcel and the creator must stay in
 * lockstep: type, subtitle, title, url, iconUrl, sound, extraData, channel, group, priority,
 * startTime, endTime, deepLink, then tags and imageUrls. A new field must go at the same position
 * on both sides; otherwise every later read picks up the wrong value.
 */
package com.sina.push.spns.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MPS implements Parcelable{
	public int type;
	public String subtitle;
	public String title;
	
	public String url;
	public String iconUrl;
	public String sound;
	
	public String extraData;
	public final ArrayList imageUrls = new ArrayList();
	public final ArrayList tags = new ArrayList();

	public String channel;
	public String group;
	public int priority;
	public String startTime;
	public String endTime;
	public String deepLink;
	
	@Override
	public final int describeContents() {
		return 0;
	}
	
	public int getType() {
		return type;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(subtitle);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(iconUrl);
		dest.writeString(sound);
		dest.writeString(extraData);
		dest.writeString(channel);
		dest.writeString(group);
		dest.writeInt(priority);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(deepLink);
		// Both lists come after all scalar fields, tags before imageUrls, and must be read back
		// with readStringList in that same order.
		dest.writeStringList(tags);
		dest.writeStringList(imageUrls);
	}
	
	public static final Creator<MPS> CREATOR = new Creator<MPS>(){

		@Override
		public MPS createFromParcel(Parcel source) {
			MPS obj = new MPS();
			obj.type = source.readInt();
			obj.subtitle = source.readString();
			obj.title = source.readString();
			
			obj.url = source.readString();
			obj.iconUrl = source.readString();
			obj.sound = source.readString();
			
			obj.extraData = source.readString();
			obj.channel = source.readString();
            obj.group = source.readString();
            obj.priority = source.readInt();
            obj.startTime = source.readString();
            obj.endTime = source.readString();
            obj.deepLink = source.readString();
			
			// readStringList fills the existing final lists instead of replacing them.
			source.readStringList(obj.tags);
			source.readStringList(obj.imageUrls);
			return obj;
		}

		@Override
		public MPS[] newArray(int size) {
			return new MPS[size];
		}
	};
}
