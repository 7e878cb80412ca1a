/*
 * Maps the push platform reported by SMPush onto the app's own PushType enum. getCurrentPushType
 * reads SMPush.Companion.getPlatform() and passes it to getPushType, which translates each of the
 * five known platforms one to one.
 */
package com.sina.mail.controller.push;

import android.support.annotation.NonNull;

import com.sina.mail.lib.push.SMPush;

public class PushTypeUtil {
    public enum PushType{
        MI, HW, SPNS, OPPO, VIVO
    }

    @NonNull
    public static PushType getCurrentPushType() {
        SMPush.Platform pl = SMPush.Companion.getPlatform();
        return getPushType(pl);
    }

    @NonNull
    public static PushType getPushType(SMPush.Platform pl) {
        PushType t;
        switch (pl) {
            case MI:
                t = PushType.MI;
                break;
            case HUAWEI:
                t = PushType.HW;
                break;
            case SPNS:
                t = PushType.SPNS;
                break;
            case OPPO:
                t = PushType.OPPO;
                break;
            case VIVO:
                t = PushType.VIVO;
                break;
            default:
                // Any other platform throws UnsupportedOperationException, so a returned value is
                // never null; a null platform fails earlier, because a switch on a null enum
                // throws NullPointerException.
                throw new UnsupportedOperationException();
        }
        return t;
    }
}
