/*
 * Keeps the signed-in user's cookie, ID number, orgId, phone and signal as strings in one private
 * SharedPreferences file. Every setter goes through put and every getter through get, so all keys
 * share that file and a key that was never written reads back as null.
 */
package com.example.zxjt108.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息: one SharedPreferences file. Unset values read back as null.
 */
public class SharedUtil {

	private static final String FILE = "zxjt108_user";

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously before returning, so a get right after a set sees the new
		// value; storing a null value removes the key.
		getSharedPreferences(context).edit().putString(key, value).commit();
	}

	private static String get(Context context, String key) {
		return getSharedPreferences(context).getString(key, null);
	}

	public static String getCookie(Context context) {
		return get(context, "cookie");
	}

	public static void setCookie(Context context, String cookie) {
		put(context, "cookie", cookie);
	}

	// 身份证号
	public static String getUserIdNo(Context context) {
		return get(context, "idNo");
	}

	public static void setUserIdNo(Context context, String idNo) {
		put(context, "idNo", idNo);
	}

	// 营业部编号 (orgId)
	public static String getUserOrderId(Context context) {
		return get(context, "orgId");
	}

	public static void setUserOrderId(Context context, String orgId) {
		put(context, "orgId", orgId);
	}

	public static String getUserPhone(Context context) {
		return get(context, "phone");
	}

	public static void setUserPhone(Context context, String phone) {
		put(context, "phone", phone);
	}

	// 暗号
	public static void setUserSignal(Context context, String signal) {
		put(context, "signal", signal);
	}
}
