/*
 * Parcelable description of one push service instance: its mode, app id, package name, device id
 * and timestamp. Equality and hash code use only packageName. Two infos for the same package
 * therefore match in sets and maps whatever their other fields hold.
 */
package com.sina.push.spns.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PushService的服务信息类。
 * 
 */
public class PushServiceInfo implements Parcelable {
	
	public SinaPushService.ServiceMode mode; // 服务模式

	public String appId;
	public String packageName;
	public String deviceId;
	public long timestamp;
	
	@Override
    public final int describeContents() {
        return 0;
    }

	@Override
	public final boolean equals(Object o)
	{
		if (o == null){
			return false;
		}
		if(o instanceof PushServiceInfo){
			// equals is called on this object's packageName, so it must be non-null when compared.
			return packageName.equals(((PushServiceInfo)o).packageName);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		if(packageName != null)
		{
			return packageName.hashCode();
		}
		return 0;
	}

	@Override
    public final void writeToParcel(Parcel dest, int flags) {
        // mode is stored by its ordinal and must be non-null. With Slave=0 and Master=1, a written
        // 1 reads back as Master, so reordering ServiceMode changes how old parcels decode.
        dest.writeInt(mode.ordinal());
        dest.writeString(appId);
        dest.writeString(packageName);
        dest.writeString(deviceId);
        dest.writeLong(timestamp);
    }

    public static final Creator<PushServiceInfo> CREATOR = new Creator<PushServiceInfo>() {
        @Override
        public PushServiceInfo createFromParcel(Parcel source) {
        	PushServiceInfo info = new PushServiceInfo();
            info.mode = SinaPushService.ServiceMode.values()[source.readInt()];
            info.appId= source.readString();
            info.packageName= source.readString();
            info.deviceId= source.readString();
            info.timestamp= source.readLong();
            
            return info;
        }

        @Override
        public PushServiceInfo[] newArray(int size) {
            return new PushServiceInfo[size];
        }
    };

}
