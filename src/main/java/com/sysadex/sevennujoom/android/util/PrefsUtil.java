/*
 * Stores and reads single values in the share_data preference file, choosing the typed
 * SharedPreferences call from the runtime type of the value or of the default. Every write goes
 * through ApplyCompat, which calls the editor's apply by reflection when that method exists and
 * commits otherwise.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtil {
	/**
	 * 保存在手机里面的文件名
	 */
	public static final String SHARE_DATA_NAME = "share_data";

	/**
	 * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
	 */
	public static void put(Context context, String key, Object object) {

		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// A type not listed here, such as Double, is stored as its toString text. A null object
		// matches no branch, and its toString call throws NullPointerException.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}

		ApplyCompat.apply(editor);
	}

	/**
	 * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);

		// The type of the default picks the getter, so it must match the stored type. After
		// put(ctx, "n", 5), get(ctx, "n", 0) returns 5, while get(ctx, "n", "") throws
		// ClassCastException. A null or unlisted default returns null.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}
	}

	/**
	 * 移除某个key值已经对应的值
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.remove(key);

		ApplyCompat.apply(editor);
	}

	/**
	 * 清除所有数据
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.clear();

		ApplyCompat.apply(editor);
	}

	/**
	 * 查询某个key是否已经存在
	 */
	public static boolean contains(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);

		return sp.contains(key);
	}

	/**
	 * 返回所有的键值对
	 */
	public static Map<String, ?> getAll(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARE_DATA_NAME,
				Context.MODE_PRIVATE);

		return sp.getAll();
	}

	/**
	 * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
	 */
	private static class ApplyCompat {

		/**
		 * Looked up once, when ApplyCompat is first used. It is null when Editor has no apply
		 * method.
		 */
		private final static Method applyMethod = findApplyMethod();

		/**
		 * 反射查找apply的方法
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static Method findApplyMethod() {
			try {
				Class clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * 如果找到则使用apply执行，否则使用commit
		 */
		public static void apply(SharedPreferences.Editor editor) {
			// If invoking apply fails, the exception is printed and the write falls back to
			// commit, so saving the editor's changes is still attempted.
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			editor.commit();
		}
	}

}
