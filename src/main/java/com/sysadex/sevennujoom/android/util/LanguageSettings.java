/*
 * Stores the device locale's language code under "language" in the app status preferences if
 * R.array.language_list contains it, and tr otherwise; commit writes it synchronously.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.constant.MyApplication;

import java.util.Arrays;

public class LanguageSettings {

	public static void saveLanguage(Context context) {
		String local = context.getResources().getConfiguration().locale.getLanguage();
		String language =  Arrays.asList(context.getResources().getStringArray(R.array.language_list)).indexOf(local) < 0 ? "tr" : local;
		MyApplication.appStatusPrefs.edit().putString("language", language).commit();
	}
}
