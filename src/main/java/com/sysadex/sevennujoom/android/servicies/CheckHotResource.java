package com.sysadex.sevennujoom.android.servicies;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.util.LogUtil;
import com.sysadex.sevennujoom.android.util.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CheckHotResource extends IntentService {
	public static final String pngArrKey = "check_hot_png_arr";
	static final String prefsName = "CheckHotResource";
	final String versionKey = "check_hot_version";
	final String folderName = "heart";

	public CheckHotResource() {
		super(prefsName);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A first run sends v=0, since no version has been stored yet.
		String hotVersion = getSharedPreferences(prefsName, MODE_PRIVATE).getString(versionKey, "0");
		String url = ApiConstants.baseHost + "/data/resource/v3/hot?v=" + hotVersion;
		downloadResource(url);
	}

	void downloadResource(String iconUrl) {
		try {

			URL url = new URL(iconUrl);

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			if (urlConnection != null) {
				int code = urlConnection.getResponseCode();

				// Only 200 and 307 are acted on; any other status leaves the folder and the
				// preferences as they were.
				switch (code) {
					case HttpURLConnection.HTTP_OK:
						File heartFolder = new File(getFilesDir() + File.separator + folderName);

						// The old folder is removed before unzipping, so files from an earlier
						// archive don't end up in the new path list.
						if (heartFolder.exists()) {
							ResourceLoader.deleteRecursively(heartFolder);
						}

						InputStream inputStream = urlConnection.getInputStream();


						boolean isSave = ResourceLoader.saveZipAndUnzip(inputStream, heartFolder);

						// 得到文件夹
						List<String> pngPathArr = new ArrayList<String>();
						if (heartFolder != null && heartFolder.isDirectory()) {
							File[] files = heartFolder.listFiles();
							// Only the top level of the folder is scanned: .txt entries hold the
							// version text, and everything else becomes a path.
							for (File f : files) {
								if (f.getName().endsWith(".txt")) {
									FileInputStream fis = new FileInputStream(f);
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									int c;
									while ((c = fis.read()) != -1) {
										stream.write(c);
									}
									byte[] buffer = stream.toByteArray();
									String version = new String(buffer, "utf-8");

									// The version is stored only if saving and unzipping reported
									// success, so after a failure the next request still sends the
									// old version.
									if (isSave) {
										getSharedPreferences(prefsName, MODE_PRIVATE).edit().putString(versionKey, version).apply();
										LogUtil.c("down_zip", "version : " + version);
									}

									if (fis != null) {
										fis.close();
									}
									if (stream != null) {
										stream.close();
									}

								} else {
									pngPathArr.add("file://" + f.getAbsolutePath());
									LogUtil.c("down_zip", f.getAbsolutePath());
								}
							}

							saveStringList(pngArrKey, pngPathArr);
							loadStringList(this, pngArrKey);
						}

						break;
					// A temporary redirect is followed by closing this connection and calling
					// downloadResource again with the Location header.
					case 307:
						String path = urlConnection.getHeaderField("Location");
						urlConnection.disconnect();
						downloadResource(path);
						break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存List<String>
	void saveStringList(String key, List<String> values) {
		// Each value goes under the key plus its index, and the count under the key plus "size".
		// Two paths give check_hot_png_arr0, check_hot_png_arr1 and check_hot_png_arrsize = 2. A
		// null list writes nothing.
		if (values != null) {
			int size = values.size();
			for (int i = 0; i < size; i++) {
				getSharedPreferences(prefsName, MODE_PRIVATE).edit().putString(key + i, values.get(i)).apply();
			}
			getSharedPreferences(prefsName, MODE_PRIVATE).edit().putInt(key + "size", size).apply();
		}
	}

	// 获取List<String>
	public static List<String> loadStringList(Context context, String key) {
		// Reads the count first, defaulting to 0, then that many indexed values. Entries past the
		// stored count are ignored, and a null context gives an empty list.
		List<String> values = new ArrayList<String>();
		if (context != null) {
			int size = context.getSharedPreferences(prefsName, MODE_PRIVATE).getInt(key + "size", 0);
			LogUtil.c("down_zip", "query size is " + size);
			for (int i = 0; i < size; i++) {
				String value = context.getSharedPreferences(prefsName, MODE_PRIVATE).getString(key + i, "");
				LogUtil.c("down_zip", "query value is " + value);
				values.add(value);
			}
		}
		return values;
	}
}
