/*
 * Looks up generated R styleable arrays and attribute indices by name through reflection, and
 * resource ids through Resources.getIdentifier. The first lookup also applies the SettingsStore
 * language to the app's shared Resources. Package name and Resources are cached in static fields
 * from the first Context given. resetResources forces the language to be applied again on the next
 * lookup. getLocalizedString reads a string in any language without changing the shared
 * configuration.
 */
package com.miraro.chatbot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.miraro.chatbot.facade.SettingsStore;

import java.lang.reflect.Field;
import java.util.Locale;

public final class ResourceHelper {

	/**
	 * Taken from the first Context passed in and reused for every later lookup.
	 */
	private static String packageName = null;
	/**
	 * Once set, the language is not applied again until resetResources clears this field.
	 */
	private static Resources resources = null;

	/**
	 * 获取styleable的attrs
	 * @param context 上下文对象
	 * @param name 名字
	 * @return 属性int数组
	 */
	public static int[] getStyleableArray(final Context context,
			final String name) {
		if (packageName == null) {
			packageName = context.getPackageName();
		}
		// Returned when the class or the field is not found.
		int[] invalidArray = {0};
		try {
			final Class rStyleable = Class.forName(packageName + ".R$styleable");
			for (Field f : rStyleable.getFields()) {
				if (f.getName().equals(name)) {
					return (int[]) f.get(null);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return invalidArray;
	}

	/**
	 * 获取styleable中的attr
	 * @param context 上下文对象
	 * @param styleableName 样式名字
	 * @param attrName 属性名字
	 * @return 属性id
	 */
	public static int getStyleableId(final Context context,
			final String styleableName, final String attrName) {
		if (packageName == null) {
			packageName = context.getPackageName();
		}
		final String name = packageName + ".R";
		// Example: "MyView" and "color" give the field name "MyView_color".
		final String identifier = styleableName + "_" + attrName;
		try {
			final Class rClass = Class.forName(name);
			for (Class c : rClass.getClasses()) {
				if (c.getSimpleName().equals("styleable")) {
					for (Field f : c.getFields()) {
						if (f.getName().equals(identifier)) {
							return (Integer) f.get(null);
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取resources 表中的资源名称
	 * @param context 上下文对象
	 * @param type 资源类型
	 * @param name 名字
	 * @return id
	 */
	public static int getResourceId(final Context context,String type,
			final String name) {
		if (packageName == null) {
			packageName = context.getPackageName();
		}
		if (resources == null) {
			resources = context.getResources();
			try {
				android.content.res.Configuration conf = resources.getConfiguration();
				DisplayMetrics dm = resources.getDisplayMetrics();
				// This changes the locale of the app's shared Resources, not only of this lookup.
				conf.locale = parseLocale(SettingsStore.getInstance().getLanguage());
				resources.updateConfiguration(conf, dm);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		int resId = 0;
		try {
			// getIdentifier returns 0 when no resource matches.
			resId = resources.getIdentifier(name, type, packageName);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return resId;

	}

	/**
	 * "zh_CN" gives Locale("zh", "CN"), and "en" gives Locale("en"). Only the first two parts of a
	 * longer code such as "a_b_c" are used.
	 */
	private static Locale parseLocale(String  lang) {
		Locale locale;
		if (lang.contains("_")) {
			String[] sections = lang.split("_");
			locale = new Locale(sections[0], sections[1]);
		} else {
			locale = new Locale(lang);
		}
		return locale;
	}

	/**
	 * reset resources
	 */
	public static void resetResources(){
		resources = null;
	}

	/**
	 * 获取国际化字符串
	 * @param context 上下文对象
	 * @param language 语言
	 * @param resId 资源id
	 * @return 指定语言的字符串
	 */
	public static String getLocalizedString(Context context, String language, int resId) {
		String value;
		Resources res = context.getResources();
		if (res != null) {
			// The configuration is copied so the context's own Resources keep their locale, and
			// only the new configuration context uses the requested language.
			Configuration config = new Configuration(res.getConfiguration());
			config.locale = ResourceHelper.parseLocale(language);
			res = context.createConfigurationContext(config).getResources();
			value = res.getString(resId);
		} else {
			value = "Can't get string!";
		}
		return value;
	}
}
