/*
 * Content URI of the telephony provider's preferred APN entry.
 */
package app.push2;

import android.net.Uri;

public final class ApnUris {
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
}
