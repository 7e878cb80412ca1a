/*
 * Type-3 message wrapping a parcelable push data packet. toBundle and fromBundle use the same
 * appid, type and payload keys, so a bundle written by one restores through the other.
 */
package app.push.service;

import android.os.Bundle;

import com.sina.push.spns.response.PushDataPacket;

/**
 * payload消息
 * 
 */
public final class PushPayloadMessage extends ServiceMessage {

	public PushDataPacket packet;
	
	public PushPayloadMessage() {
		messageType = 3;
	}

	@Override
	public final Bundle toBundle() {
		bundle.putString("appid", appId);
		bundle.putInt("type", messageType);
		bundle.putParcelable("payload", packet);
		return bundle;
	}
	
	/**
	 * 从Bundle中还原appid、类型和payload
	 */
	public final void fromBundle(Bundle bundle) {
		appId = bundle.getString("appid");
		messageType = bundle.getInt("type");
		packet = (PushDataPacket) bundle.getParcelable("payload");
	}
}
