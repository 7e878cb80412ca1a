/*
 * Type-6 message carrying raw business bytes, which MessageSender frames for the push connection;
 * toBundle packs them with appid and type.
 */
package app.push.service;

import android.os.Bundle;

/** 业务自定义的包 */
public final class BusinessUploadMessage extends ServiceMessage {

	public byte[] businessData;

	public BusinessUploadMessage() {
		messageType = 6;
	}

	@Override
	public final Bundle toBundle() {
		bundle.putString("appid", appId);
		bundle.putInt("type", messageType);
		bundle.putByteArray("key.business.data", businessData);
		return bundle;
	}
}
