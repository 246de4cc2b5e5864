package com.torteren.album.ifive.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Each call reopens the named preferences file in private mode; every write goes through apply(),
 * so it is asynchronous and its failures are not reported to the caller.
 */
public class SharedPreferencesUtils {

    private final Context mContext;
    private final String mName;

    public SharedPreferencesUtils(Context context, String name) {
        mContext = context;
        mName = name;
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public String getValue(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public int getValue(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public boolean getValue(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public float getValue(String key, float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public long getValue(String key, long defValue) {
        // Reading a key stored as another type, such as an int written through the int overload,
        // throws ClassCastException instead of returning defValue.
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * @param key   需要存储的键
     * @param value 需要存储的值
     */
    public void putValue(String key, Set<String> value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * @param key      需要获取的键
     * @param defValue 默认值
     * @return 值
     */
    public Set<String> getValue(String key, Set<String> defValue) {
        // The returned set may be the stored instance, so copy it before changing it, then write
        // the copy back with putValue.
        return getSharedPreferences().getStringSet(key, defValue);
    }

    /**
     * 删除键值
     *
     * @param key 键
     */
    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    /**
     * 清除数据
     */
    public void clear() {
        // Removes every key in this file, including keys written through other instances that use
        // the same name.
        getEditor().clear().apply();
    }

    /**
     * 是否包含key
     *
     * @param key 键
     */
    public boolean contains(String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * 获取全部
     */
    public Map<String, ?> getAll() {
        // Keys map to values of mixed types, so callers must check each value's type before
        // casting it.
        return getSharedPreferences().getAll();
    }

    /**
     * 获取配置文件
     *
     * @return SharedPreferences
     */
    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    /**
     * 获取SharedPreferences的Editor
     *
     * @return SharedPreferences.Editor
     */
    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }
}
