/*
 * Reads single values from, and stages writes to, a private SharedPreferences file that is opened
 * by name from the Application on each call. The typed getter or putter is chosen from the runtime
 * class of the value passed in.
 */
package com.sina.mail.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public final class AppPreferences {

    public static <T> T getValue(@NonNull Application app, @NonNull String prefFileName, @NonNull String key, @NonNull T defValueType) {
        // The default decides the stored type. For example, getValue(app, "f", "k", 5) takes the
        // Integer branch and calls getInt. A key saved under another type makes SharedPreferences
        // throw ClassCastException.
        final Class<?> clazz = defValueType.getClass();
        SharedPreferences prefs = app.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (clazz == String.class) {
            return (T) prefs.getString(key, (String) defValueType);
        }
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, ((Integer) defValueType).intValue()));
        }
        if (clazz == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defValueType).booleanValue()));
        }
        if (clazz == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, ((Float) defValueType).floatValue()));
        }
        if (clazz == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, ((Long) defValueType).longValue()));
        }
        // Any class not matched above, such as Double, returns the default without reading the
        // file.
        return defValueType;
    }

    public static SharedPreferences.Editor putValue(@NonNull Application app, @NonNull String prefFileName, @NonNull String key, @NonNull Number value) {
        final Class<?> clazz = value.getClass();
        SharedPreferences prefs = app.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (clazz == String.class) {
            editor.putString(key, (String) (Object) value);
        } else if (clazz == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (clazz == Boolean.class) {
            editor.putBoolean(key, (Boolean) (Object) value);
        } else if (clazz == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (clazz == Long.class) {
            editor.putLong(key, (Long) value);
        }
        // The editor is returned uncommitted, so nothing is saved until the caller runs apply() or
        // commit(). A Number of another class, such as Double, leaves the editor empty.
        return editor;
    }
}
