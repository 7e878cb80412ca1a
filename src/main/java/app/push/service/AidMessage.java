/*
 * Type-9 message carrying an aid, which toBundle packs with appid and type into the inherited
 * bundle.
 */
package app.push.service;

import android.os.Bundle;

/**
 * 携带aid的消息
 */
public final class AidMessage extends ServiceMessage {

	public String aid;

	public AidMessage() {
		messageType = 9;
	}

	@Override
	public final Bundle toBundle() {
		bundle.putString("appid", appId);
		bundle.putInt("type", messageType);
		bundle.putString("key.aid", aid);
		return bundle;
	}
}
