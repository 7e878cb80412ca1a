/*
 * Keeps a stored language value in step with the device locale. When a configuration-change
 * broadcast arrives, it compares the current locale with the saved "key.lang" value and stores the
 * new one if they differ.
 */
package com.sina.push.spns;

import app.push.log.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.push2.ImageCache;
import app.push2.PushPreferences;

public class LangChangeReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        String action = intent.getAction();
        // Only configuration-change broadcasts are handled; a null action skips all work.
        if (intent.getAction() != null
                && action.equals(Intent.ACTION_CONFIGURATION_CHANGED))
        {
            PushPreferences prefs = PushPreferences.getInstance(context);
            String saveLang = prefs.context.getSharedPreferences("sina_push_spns_pref", 0).getString("key.lang", null);
            String lang = ImageCache.getLocale(context);
            // A null locale writes nothing. With no saved value yet (null), any non-null locale
            // counts as a change.
            if (lang != null && !lang.equals(saveLang))
            {
                Logger2.i("LangChangeReceiver lang:" + lang);
                SharedPreferences.Editor editor = prefs.prefs.edit();
                editor.putString("key.lang", lang);
                // commit() writes synchronously, so the value is stored before onReceive returns.
                editor.commit();
            }
        }
    }
}
