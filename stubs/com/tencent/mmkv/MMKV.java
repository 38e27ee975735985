// Stand-in for MMKV (com.tencent.mmkv.MMKV): the served library's native code does not load under
// Robolectric, so this keeps each MMKV store in a SharedPreferences file of the same id, with MMKV's
// own names (initialize, mmkvWithID, decodeX/encode, getString).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

public class MMKV {

    /** Shares a store between the app's processes (the stand-in's stores are always shared files). */
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context sContext;

    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /** The store's file, under the context of the latest initialize (so a held MMKV follows a new one). */
    private SharedPreferences prefs() {
        return sContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE);
    }

    /** Must come before the first mmkvWithID; returns the directory the stores live in. */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (sInstances) {
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID);
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    private Object value(String key) {
        return prefs().getAll().get(key);
    }

    public boolean encode(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, int value) {
        prefs().edit().putInt(key, value).apply();
        return true;
    }

    public boolean encode(String key, long value) {
        prefs().edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
        return true;
    }

    /** Kept bit for bit in a long. */
    public boolean encode(String key, double value) {
        prefs().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        return true;
    }

    /** A null value removes the key, as in MMKV. */
    public boolean encode(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
        return true;
    }

    /** Kept as Base64 text; a null value removes the key. */
    public boolean encode(String key, byte[] value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
        }
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    /** The stored text, or defaultValue when the key is missing or holds no text. */
    public String decodeString(String key, String defaultValue) {
        Object v = value(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    public boolean decodeBool(String key) {
        Object v = value(key);
        return v instanceof Boolean && (Boolean) v;
    }

    /** MMKV's SharedPreferences face: the same as decodeString. */
    public String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }
}
