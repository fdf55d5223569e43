/*
 * Process-wide singleton that keeps SDK settings in private shared preferences: app id, FAQ
 * database keys, language, chat timestamp, ping results and a device identifier. The preferences
 * exist only after init() finds a current activity; until then writes are dropped and reads return
 * their defaults. The identifier is looked up in preferences, then system secure settings, then a
 * serialized map in a backup file on external storage. When none of these holds one, a new
 * identifier is generated and written to all three. Language changes reset the three FAQ database
 * keys and start background tasks.
 */
package com.miraro.chatbot.facade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.miraro.chatbot.bot.SwitchLanRequestTask;
import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.config.TaskDispatcher;
import com.miraro.chatbot.data.MqttChatClient;
import com.miraro.chatbot.task.FaqFormTask;
import com.miraro.chatbot.task.FaqTask;
import com.miraro.chatbot.task.FaqYYTask;
import com.miraro.chatbot.message.ChatTimeStampEvent;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.Logger;
import com.miraro.chatbot.view.ActivityTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class SettingsStore {

	private static final String DATA_FILE_NAME = "elva_data";
	private static final String UUID_KEY = "ELVA_UUID";

	public static final String PING_PREFIX = "ping_";
	public static final String PING_HOSTS_KEY = "ping_hosts";

	private static SettingsStore instance;
	private SharedPreferences preferences;
	/**
	 * In-memory copy of the backup file's map; loaded lazily by getUuid and written out whole by
	 * saveToFile.
	 */
	private HashMap<String, Serializable> cache;
	/**
	 * Directory relative to the external public storage root, built from the package name; null
	 * until init succeeds.
	 */
	private String backupPath;

	/**
	 * Shared by all callers; stays 200 unless the init response carries a chatLength value.
	 */
	private static int chatLength = 200;

	private SettingsStore() {
	}

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	/**
	 * Does nothing when no activity is current, so preferences and backupPath stay null and the
	 * store behaves as empty.
	 */
	public void init() {
		Activity context = ActivityTracker.getCurrentActivity();
		if (context != null) {
			preferences = context.getSharedPreferences("ElvaStorage", Context.MODE_PRIVATE);
			backupPath = ".backups/" + context.getApplicationContext().getPackageName() + "/elva/data/";
		}
	}

	public static void setChatLength(int length) {
		chatLength = length;
	}

	public static int getChatLength() {
		return chatLength;
	}


	/**
	 * Lookup order is preferences key suuid, then the secure setting, then the backup map; the
	 * first non-empty value wins and later sources are not read.
	 */
	public String getUuid() {
		String uuid = getString("suuid", "");
		if (isNotEmpty(uuid)) {
			return uuid;
		}

		Activity context = ActivityTracker.getCurrentActivity();

		// Any failure reading the secure setting is swallowed so lookup falls through to the
		// backup file.
		try {
			uuid = Settings.Secure.getString(context.getContentResolver(), "elvaUuid");
			if (isNotEmpty(uuid)) {
				return uuid;
			}
		} catch (Throwable e) {
		}

		// The file is read at most once per process while it yields a map; a null result is
		// retried on the next call.
		if (cache == null) {
			cache = loadFromFile();
		}

		if (cache != null) {
			uuid = (String) cache.get(UUID_KEY);
			if (isNotEmpty(uuid)) {
				return uuid;
			}
		}

		// Reached only when all three sources are empty; the new value is written back to each so
		// later calls stop at preferences.
		uuid = generateUuid();
		saveUuid(uuid, context);

		return uuid;
	}

	private boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	private String generateUuid() {
		// Produces 32 hex characters: the 36-character UUID text minus its four hyphens.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * Each destination is written independently, so a failed secure-settings write still leaves
	 * the value in preferences and the backup file.
	 */
	private void saveUuid(final String uuid, Context context) {
		try {
			Settings.Secure.putString(context.getContentResolver(), "elvaUuid", uuid);
		} catch (Throwable e) {
		}
		putString("suuid", uuid);

		if (cache == null) {
			cache = new HashMap<String, Serializable>();
		}
		cache.put(UUID_KEY, uuid);
		saveToFile();
	}

	private void saveToFile() {
		// Creates the directory if needed, then silently skips the write when it is not writable.
		File dir = Environment.getExternalStoragePublicDirectory(backupPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!dir.canWrite()) {
			return;
		}

		File file = new File(dir, DATA_FILE_NAME);
		ObjectOutputStream output = null;
		try {
			output = new ObjectOutputStream(new FileOutputStream(file));
			output.writeObject(cache);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns null for an unreadable directory, a missing file or any error while reading, so
	 * callers treat all of these as no backup.
	 */
	private HashMap loadFromFile() {
		ObjectInputStream input = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(backupPath);
			if (!dir.canRead()) {
				return null;
			}

			File file = new File(dir, DATA_FILE_NAME);
			if (!file.exists()) {
				return null;
			}

			// Only HashMap and String class names are resolved; any other class in the stream
			// throws InvalidClassException, which the catch turns into null.
			input = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
						throw new InvalidClassException(name);
					}
					return super.resolveClass(desc);
				}
			};
			return (HashMap) input.readObject();
		} catch (Throwable e) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns 0 when nothing is stored; the stored text is parsed as a long.
	 */
	public long getChatTimeStamp() {
		String timeStamp = getString("gm_chat_time_stamp", "");
		long chatTimeStamp = 0;
		if (!TextUtils.isEmpty(timeStamp)) {
			chatTimeStamp = Long.parseLong(timeStamp);
		}
		return chatTimeStamp;
	}

	/**
	 * Stores and announces only on change: with "100" stored, "100" does nothing, while "200" is
	 * saved and a ChatTimeStampEvent is submitted.
	 */
	public void setChatTimeStamp(String timeStamp) {
		String localTimeStamp = getString("gm_chat_time_stamp", "");
		boolean isClear = false;
		if (TextUtils.isEmpty(localTimeStamp) || !localTimeStamp.equals(timeStamp)) {
			isClear = true;
		}

		if (isClear) {
			putString("gm_chat_time_stamp", timeStamp);
			ChatTimeStampEvent event = new ChatTimeStampEvent(timeStamp);
			TaskDispatcher.getInstance().submitRequest(event);
		}

	}

	public void setAppId(String appId) {
		putString("appId", appId);
	}

	public String getAppId() {
		return getString("appId", "");
	}

	public void setFaqDbKey(String faqDbKey) {
		putString("faqDbKey", faqDbKey);
	}

	public String getFaqDbKey() {
		// "0" is also what the reset methods write, so an unset key and a reset key read the same.
		return getString("faqDbKey", "0");
	}

	public void setFaqDbKeyForm(String formDbKey) {
		putString("faqDbKeyForm", formDbKey);
	}

	public String getFaqDbKeyForm() {
		return getString("faqDbKeyForm", "0");
	}

	public void setFaqYYDbKey(String faqYYDbKey) {
		putString("faqYYDbKey", faqYYDbKey);
	}

	public String getFaqYYDbKey() {
		return getString("faqYYDbKey", "0");
	}

	public void resetFaqDbKey() {
		putString("faqDbKey", "0");
	}

	public void resetFaqYYDbKey() {
		putString("faqYYDbKey", "0");
	}

	public void resetFaqDbKeyForm() {
		putString("faqDbKeyForm", "0");
	}

	private void setUserLanguage(String language) {
		putString("userLanguage", language);
	}

	private String getUserLanguage() {
		return getString("userLanguage", "");
	}

	private void setLocalLanguage(String localLanguage) {
		putString("localLanguage", localLanguage);
	}

	private String getLocalLanguage() {
		return getString("localLanguage", "");
	}

	/**
	 * An empty language is ignored. The session language is always updated, but the rest runs only
	 * when it differs from the stored user language: a switch request thread starts, client
	 * language, bot JSON and chat-open state are cleared, the three FAQ keys are reset, and FAQ
	 * tasks start for each non-empty data address.
	 */
	public void changeLanguage(String language) {
		if (TextUtils.isEmpty(language)) {
			return;
		}
		ChatManager.getInstance().getSessionData().setLanguage(language);
		String oldlanguage = getUserLanguage();
		if (!CommonUtils.isEqual(language, oldlanguage)) {
			SwitchLanRequestTask request = new SwitchLanRequestTask(ActivityTracker.getCurrentActivity());
			new Thread(request).start();
			setUserLanguage(language);
			MqttChatClient.setLanguage("");
			MqttChatClient.setMsgBotJson("");
			MqttChatClient.setChatOpen(false);

			resetFaqDbKey();
			resetFaqYYDbKey();
			resetFaqDbKeyForm();
			if (!CommonUtils.isEmpty(MqttChatClient.getSectionId())) {
				FaqTask faqTask = new FaqTask();
				new Thread(faqTask).start();
			}

			if (!CommonUtils.isEmpty(MqttChatClient.getFaqId())) {
				FaqYYTask faqYYTask = new FaqYYTask();
				new Thread(faqYYTask).start();
			}
			if (!CommonUtils.isEmpty(MqttChatClient.getServerName())) {
				FaqFormTask faqFormTask = new FaqFormTask();
				new Thread(faqFormTask).start();
			}

			if (!CommonUtils.isEmpty(MqttChatClient.getServerName())) {
				FaqFormTask faqFormTask = new FaqFormTask();
				new Thread(faqFormTask).start();
			}

		}

	}

	/**
	 * Resolution order is session data, then stored user language, then the default locale,
	 * falling back to "en" if that is empty; the chosen value is written into session data.
	 */
	public String getLanguage() {
		String language = ChatManager.getInstance().getSessionData().getLanguage();

		if (!TextUtils.isEmpty(language)) {
			return language;
		}

		language = getUserLanguage();
		if (!TextUtils.isEmpty(language)) {
			ChatManager.getInstance().getSessionData().setLanguage(language);
			return language;
		}

		language = Locale.getDefault().toString();
		if (TextUtils.isEmpty(language)) {
			language = "en";
		}
		// Locale reports Indonesian as in_ID, which is rewritten to id_ID.
		if (language.equals("in_ID")) {
			language = "id_ID";
		}

		ChatManager.getInstance().getSessionData().setLanguage(language);

		// The locale-derived language is compared with the one saved last time; a change resets
		// all three FAQ keys to "0".
		String localLanguage = getLocalLanguage();
		if (!CommonUtils.isEqual(language, localLanguage)) {
			setLocalLanguage(language);
			resetFaqDbKey();
			resetFaqYYDbKey();
			resetFaqDbKeyForm();
		}
		return language;
	}

	/**
	 * commit() writes synchronously before returning; the call does nothing when init has not
	 * created preferences.
	 */
	public void putString(String key, String value) {
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public String getString(String key, String defaultValue) {
		return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
	}

	/**
	 * Saves the value under ping_ plus the host, and adds the host to the ping_hosts set so
	 * getPingHosts can list it.
	 */
	public void setPingValue(String host, String pingValue) {
		putString(PING_PREFIX + host, pingValue);
		Logger.getInstance().printOut1("SendPingTask begin  7.1. setPingValue." + PING_PREFIX + host);
		if (preferences != null) {
			// The set from preferences is copied before adding, so the instance preferences
			// returned is never modified.
			Set<String> hosts = new HashSet<String>(preferences.getStringSet(PING_HOSTS_KEY, new HashSet<String>()));
			Logger.getInstance().printOut1("SendPingTask begin  7.2. getStringSet.hosts size:" + hosts.size());
			hosts.add(host);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putStringSet(PING_HOSTS_KEY, hosts);
			editor.commit();
		}
	}

	/**
	 * Always returns a new set, empty when preferences are absent or no host was recorded.
	 */
	public Set<String> getPingHosts() {
		Set<String> hosts = new HashSet<String>();
		if (preferences != null) {
			hosts = new HashSet<String>(preferences.getStringSet(PING_HOSTS_KEY, new HashSet<String>()));
		}
		return hosts;
	}

	public String getPingValue(String host, String defaultValue) {
		return getString(PING_PREFIX + host, defaultValue);
	}
}
