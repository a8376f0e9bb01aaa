/*
 * Persists app state in one private SharedPreferences file named by CACHE_NAME. Beans and the cash
 * type go through putObject and getObject, which Java-serialize a value, store it as a Base64
 * string under a key and read it back; removeObject deletes a key. The auto-tip flag, the
 * first-run flag and the server address are stored directly as booleans or strings in the same
 * file. When a key is absent the getters return null for beans, 3 for the cash type, true for the
 * two flags and ForemanApi.baseUrl for the server.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheUtil {
    private static final String CACHE_NAME = "cache";
    private static final String USER_KEY = "user";
    private static final String CASH_TYPE_KEY = "get_cash_type";
    private static final String AUTO_GET_TIP_KEY = "auto_get_tip";
    private static final String SERVER_KEY = "SERVER";
    private static final String SKILL_KEY = "skill";

    /**
     * The value must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException, so the failure is only printed and the key keeps what it held before. apply
     * updates the in-memory copy at once and writes to disk later.
     */
    private static void putObject(Context context, String key, Object object) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(key, encoded);
            edit.apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is missing, because the "" default matches the guard below. It
     * also returns null when deserialization throws, for example when the stored class no longer
     * matches. The caller casts the result to the type it stored.
     */
    private static Object getObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        String encoded = sharedPreferences.getString(key, "");
        if (TextUtils.equals("", encoded)) {
            return null;
        }
        byte[] bytes = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void removeObject(Context context, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.apply();
    }

    public static void saveUser(@NonNull Context context, @NonNull UserBean userBean) {
        putObject(context, USER_KEY, userBean);
    }

    public static UserBean getUser(@NonNull Context context) {
        Object object = getObject(context, USER_KEY);
        return object == null ? null : (UserBean) object;
    }

    public static void clearUser(@NonNull Context context) {
        removeObject(context, USER_KEY);
    }


    public static void saveSkill(@NonNull Context context, @NonNull MySkillListBean skillBean) {
        putObject(context, SKILL_KEY, skillBean);
    }

    public static MySkillListBean getSkill(@NonNull Context context) {
        Object object = getObject(context, SKILL_KEY);
        return object == null ? null : (MySkillListBean) object;
    }

    public static void clearSkill(@NonNull Context context) {
        removeObject(context, SKILL_KEY);
    }

    /**
     * The int is boxed to an Integer before serialization, and getCashType unboxes it again.
     */
    public static void saveCashType(Activity context, int type) {
        putObject(context, CASH_TYPE_KEY, type);
    }

    public static int getCashType(Activity context) {
        Object object = getObject(context, CASH_TYPE_KEY);
        // A missing or unreadable entry yields 3, so a fresh install reads 3 until saveCashType
        // runs.
        return object == null ? 3 : (int) object;
    }

    /**
     * Stored with putBoolean rather than putObject, so it must be read this way; the default of
     * true holds until a value is set.
     */
    public static boolean isAutoGetTip(Activity context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(AUTO_GET_TIP_KEY, true);
    }

    public static void setAutoGetTip(Activity context, boolean autoGetTip) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(AUTO_GET_TIP_KEY, autoGetTip);
        // commit writes synchronously and returns a success flag, which is ignored here.
        edit.commit();
    }

    /**
     * removeObject only deletes the key, so it also works for this boolean entry, and isAutoGetTip
     * then returns true again.
     */
    public static void clearAutoGetTip(Context context) {
        removeObject(context, AUTO_GET_TIP_KEY);
    }

    public static boolean isFirstRun(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        // The key is AppData.versionName, so a different value reads as first run again. This uses the
        // activity's context but names the same file.
        return sharedPreferences.getBoolean(AppData.versionName, true);
    }

    /**
     * Writes false under the current version name, so isFirstRun returns false for this version
     * only.
     */
    public static void markFirstRunDone(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(AppData.versionName, false);
        edit.apply();
    }

    public static String getServer(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SERVER_KEY, ForemanApi.baseUrl);
    }

    /**
     * Putting a null string removes the key, so getServer then falls back to ForemanApi.baseUrl.
     */
    public static void setServer(Activity context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(SERVER_KEY, value);
        edit.apply();
    }

}
