/*
 * Downloads, stores and unpacks the app's resource files, and reads and writes local files. The
 * network loaders for socket resources, cars, gifts and headgear build a URL from ApiConstants and
 * pass a ResponseCallback to HttpRequestBuilder. In that callback they copy the response stream
 * into a temporary zip, unzip it into a per-item directory resolved through DiskCache, and scan
 * the extracted top-level files to fill paths on the model. When both its arguments are non-null,
 * unzip wipes its target directory first, so each load replaces the earlier contents. Most helpers
 * report failure through a return value or a printed stack trace rather than by throwing.
 */
package com.sysadex.sevennujoom.android.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.b.app.http.callback.ResponseCallback;
import com.core.app.http.request.HttpRequestBuilder;
import com.b.app.http.response.Response;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.models.CarV3;
import com.sysadex.sevennujoom.android.models.GiftV3;
import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.shop.bean.Headgear;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	/**
	 * Reads line by line and joins the lines with no separator, so "a\nb" comes back as "ab". The
	 * reader is closed even when reading throws, and closing it also closes the wrapped stream.
	 */
	public static String readText(InputStream inputStream) throws IOException {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";

			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			if (reader != null)
				reader.close();
		}
		return sb.toString();
	}

	/**
	 * Copies the body in 4096-byte chunks and returns true only after a 200 response has been
	 * fully copied. Any other status, a malformed url or an I/O error gives false. The connection
	 * and both streams are released in the finally block either way.
	 */
	public static boolean downloadFile(String url, File destFile) {
		HttpURLConnection httpURLConnection = null;
		URL urlObj = null;
		InputStream in = null;
		FileOutputStream out = null;

		try {
			urlObj = new URL(url);
			httpURLConnection = (HttpURLConnection) urlObj.openConnection();

			if (httpURLConnection != null && httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = httpURLConnection.getInputStream();
				out = new FileOutputStream(destFile);
				byte b[] = new byte[4096];
				int n = 0;

				// read returns -1 at end of stream, and the loop stops on any count that is not
				// positive.
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
				}
				Logger.logInfo("hemeng", urlObj.toString() + "\n success");
				return true;

			} else {

				if (httpURLConnection != null) {
					int rspCode = httpURLConnection.getResponseCode();
					Logger.logInfo("hemeng", urlObj.toString() + "\n rspCode = " + rspCode);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError("Exception", e.toString());
		} finally {

			if (httpURLConnection != null)

				httpURLConnection.disconnect();

			try {

				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				Logger.logError("Exception", e.toString());
			}
		}

		return false;
	}

	/**
	 * Returns false for null arguments, for an entry that resolves outside dir, for a directory
	 * entry whose mkdir fails, and for any other error inside the loop. Errors before the loop,
	 * such as failing to delete the old dir or to open origin, propagate to the caller.
	 */
	public static boolean unzip(File origin, File dir) throws Exception {

		if (origin == null || dir == null) {
			Logger.logInfo("hemeng", "origin is null or dir is null");
			return false;
		}

		Logger.logInfo("hemeng", "start unzip " + origin.getName() + " to " + dir.getName());
		if (dir.exists()) {
			deleteRecursively(dir);
		}

		// mkdirs also creates any missing parent directories of the target.
		dir.mkdirs();
		FileOutputStream out = null;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(origin));

		try {
			ZipEntry entry;
			String entryName;
			// The canonical form resolves ".." and symbolic links, so the check below compares
			// real locations on disk.
			String dirPath = dir.getCanonicalPath();

			while ((entry = zin.getNextEntry()) != null) {
				entryName = entry.getName();
				File file = new File(dir.getAbsolutePath(), entryName);
				String filePath = file.getCanonicalPath();
				// Example: with dir /data/g/7, an entry named "../x" resolves to /data/g/x, fails
				// both tests and aborts the unzip. Adding the separator stops a sibling such as
				// /data/g/70 from passing the prefix test.
				if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
					throw new IOException("zip entry outside target dir: " + entryName);
				}
				if (entry.isDirectory()) {
					// mkdir returns false when the directory already exists or its parent is
					// missing, and either case aborts the whole unzip.
					boolean result = file.mkdir();
					if (!result)
						throw new IOException(file.getAbsolutePath());
				} else {
					// Each file gets its own stream, which is closed after copying. out keeps the
					// last one, so finally can close it if copying throws midway.
					out = new FileOutputStream(file);
					byte buffer[] = new byte[4096];
					int realLength;

					while ((realLength = zin.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}

					out.flush();
					out.close();
				}
			}
			zin.closeEntry();
			Logger.logInfo("hemeng", dir.getAbsolutePath() + " \n unzip success!");
			return true;

		} catch (IOException e) {
			Logger.logError("Exception", e.toString());
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure is reported as an unsuccessful unzip as well
		} finally {
			if (out != null)
				out.close();
			zin.close();
		}
		return false;
	}

	/**
	 * Deletes files and recurses into subdirectories before removing dir itself. Null, missing or
	 * non-directory input is a no-op. The first delete that fails throws IOException and leaves
	 * the remaining entries in place.
	 */
	public static void deleteRecursively(File dir) throws IOException {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			if (dir.listFiles() != null && dir.listFiles().length > 0) {
				for (File f : dir.listFiles()) {

					if (f.isFile()) {
						if (!f.delete())
							throw new IOException();
					} else {
						deleteRecursively(f);
					}
				}
			}
			if (!dir.delete()) {
				throw new IOException();
			}
		}
	}

	/**
	 * A null or empty path returns false without touching the file system.
	 */
	public static boolean fileExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		} else {
			File file = new File(path);
			return file.exists();
		}
	}

	/**
	 * Returns the result of unzip. A null stream, or any exception while copying or unzipping,
	 * gives false. The given stream is closed whenever it is non-null.
	 */
	public static boolean saveZipAndUnzip(InputStream inputSream, File dir) {
		FileOutputStream out = null;
		boolean success = false;
		if (inputSream != null) {

			try {
				// The temporary file name starts with the current time in milliseconds.
				File tempFile = File.createTempFile(System.currentTimeMillis() + "", "zip");
				out = new FileOutputStream(tempFile);
				byte buffer[] = new byte[4096];
				int realLength;

				while ((realLength = inputSream.read(buffer)) > 0) {
					out.write(buffer, 0, realLength);
				}

				Logger.logInfo("down_zip", tempFile.getName() + "\n success");

				success = unzip(tempFile, dir);

				if (success) {
					success = true;
					Logger.logInfo("down_zip", "unZip success !!!");
				} else {
					Logger.logInfo("down_zip", "unZip failed !!! ");
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (inputSream != null) {
					try {
						inputSream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Logger.logInfo("down_zip", " inputSream is null  !!!");
		}

		return success;
	}

	/**
	 * Returns the file decoded as UTF-8, or "" when the file is missing or reading throws. The
	 * buffer is sized by available() and filled with a single read call.
	 */
	public static String readFileText(String path) {
		String result = "";
		File file = new File(path);

		if (file.exists()) {
			FileInputStream inputStream = null;

			try {
				inputStream = new FileInputStream(file);
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				result = new String(buffer, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return result;
	}

	/**
	 * Resolves resource inside DiskCache's car directory. loadCarRes passes the car id, which
	 * gives <carDir>/<id>.
	 */
	public static File getCacheFile(String resource) {
		return new File(DiskCache.getCarDir() + File.separator + resource);
	}

	/**
	 * One directory per gift id, so id 12 gives <giftDir>/12. Both gift loaders unzip into this
	 * directory.
	 */
	public static File getGiftDir(GiftV3 gift) {
		return new File(DiskCache.getGiftDir() + File.separator + gift.getGid());
	}

	public static File getHeadgearDir(Headgear headgear) {
		return new File(DiskCache.getHeadgearDir() + File.separator + headgear.getHeadgearId());
	}

	/**
	 * This is the same path downloadHeadgearRes writes the animated resource to, so it locates
	 * that file after the download.
	 */
	public static File getHeadgearGifFile(Headgear headgear) {
		File file = new File(
				DiskCache.getHeadgearDir() + File.separator + headgear.getHeadgearId() + File.separator + headgear.getGifPicName());
		return file;
	}

	/**
	 * Counterpart for the static picture, built from getPicName in the same headgear directory.
	 */
	public static File getHeadgearPicFile(Headgear headgear) {
		File file = new File(
				DiskCache.getHeadgearDir() + File.separator + headgear.getHeadgearId() + File.separator + headgear.getPicName());
		return file;
	}

	/**
	 * Removes the whole gift tree, including its root. Failures are only printed.
	 */
	public static void clearGiftDirs() {
		try {
			deleteRecursively(new File(DiskCache.getGiftDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearHeadgearDirs() {
		try {
			deleteRecursively(new File(DiskCache.getHeadgearDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fixed folder inside the app's internal files directory. loadSocketRes unzips into it.
	 */
	public static String getSocketResPath() {
		StringBuilder builder = new StringBuilder();
		builder.append(MyApplication.getInstance().getFilesDir().getPath()).append("/").append("socketRes_haahi_google");
		return builder.toString();

	}

	/**
	 * mkdir creates only the last path level. The callback copies the response into a temporary
	 * file and unzips it into dir. The unzip result and any exception are not passed back, so
	 * callers get no signal.
	 */
	private static void downloadSocketRes(String url, final File dir) {
		if (!dir.exists()) {
			dir.mkdir();
		}

		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.setUrl(url);

		builder.enqueue(new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				// A response without a stream is ignored and nothing is written.
				if (response.getStream() != null) {

					InputStream inputSream = response.getStream();
					FileOutputStream out = null;
					try {
						File tempFile = File.createTempFile("socket", "zip");
						out = new FileOutputStream(tempFile);
						byte buffer[] = new byte[4096];
						int realLength;

						while ((realLength = inputSream.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}

						unzip(tempFile, dir);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						if (inputSream != null) {
							try {
								inputSream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	public static void loadSocketRes(String version) {
		// The version is appended as given, so "5" makes the url end in "tls?v=5".
		String resUrl = ApiConstants.baseHost + "/data/resource/v3/tls?v=";
		resUrl += version;
		Logger.logInfo("down_zip", "loadSocketRes url=" + resUrl);
		downloadSocketRes(resUrl, new File(getSocketResPath()));
	}

	/**
	 * Downloads the car's resource zip into <carDir>/<id>. Once it is unzipped, the car is pointed
	 * at its animation script and stored.
	 */
	public static void loadCarRes(final CarV3 car) {
		final File dir = getCacheFile(car.getId() + "");
		if (!dir.exists()) {
			dir.mkdir();
		}

		String url = ApiConstants.resourceBaseUrl + car.getResource();
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.setUrl(url);
		builder.execute(new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				if (response.getStream() != null) {
					InputStream inputSream = response.getStream();
					FileOutputStream out = null;
					try {
						File tempFile = File.createTempFile("socket", "zip");
						out = new FileOutputStream(tempFile);
						byte buffer[] = new byte[4096];
						int realLength;
						while ((realLength = inputSream.read(buffer)) > 0) {
							out.write(buffer, 0, realLength);
						}
						if (unzip(tempFile, dir)) {
							// Each top-level .js file sets the car's fields and calls insert. With
							// two scripts the car is inserted twice, and the file listed last sets
							// the final values.
							if (dir != null && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
								for (File f : dir.listFiles()) {
									if (!TextUtils.isEmpty(f.getName()) && f.getName().endsWith(".js")) {
										car.setJsPath("file://" + f.getAbsolutePath());
										// Strips the extension for the animation name, so
										// "boom.js" becomes "boom".
										car.setAnimName(f.getName().replace(".js", ""));
										car.insert(MyApplication.getInstance());
									}
								}
							}
						}
					} catch (Exception e) {
						// Failures while copying, unzipping or scanning are logged with the
						// request url.
						Logger.logWarning("FJP", "load file failed -->  " + response.getRequest().url);
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (inputSream != null) {
							try {
								inputSream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Downloads the gift's zip, unzips it into its gift directory and records the script, audio
	 * and svga paths found there. It then saves the gift by its id and announces it with a local
	 * broadcast that carries the gift.
	 */
	public static void loadGiftAndBroadcast(final GiftV3 gift) {
		final File dir = getGiftDir(gift);
		if (!dir.exists()) {
			dir.mkdir();
		}

		String url = ApiConstants.resourceBaseUrl + gift.getRes();
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.setUrl(url);
		builder.execute(new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				if (response.getStream() != null) {
					InputStream inputSream = response.getStream();
					FileOutputStream out = null;
					try {
						// On failure saveTempZip closes the stream and returns null. unzip(null,
						// dir) then returns false, and the early return below skips saving and
						// broadcasting.
						File tempFile = saveTempZip(inputSream, gift.getGid());
						boolean unzipped = unzip(tempFile, dir);
						if (unzipped) {
							if (dir != null && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
								for (File f : dir.listFiles()) {
									String name = f.getName();
									// A file with an empty name stops the scan, so files after it
									// are not examined.
									if (TextUtils.isEmpty(name)) {
										break;
									}
									if (name.endsWith(".js")) {
										gift.setJs_path("file://" + f.getAbsolutePath());
										gift.setAnimName(f.getName().replace(".js", ""));
									} else if (name.endsWith(".aac") || name.endsWith(".AAC")) {
										gift.setAudio_path(f.getAbsolutePath());
									} else if (name.endsWith(".svga")) {
										gift.setSvga_path(f.getAbsolutePath());
									}
								}
							}
						}
						// The update and broadcast run only when unzip succeeded.
						if (!unzipped) {
							return;
						}
						MyApplication app = MyApplication.getInstance();
						gift.update(app, gift.getGid());
						// Receivers registered for this action through LocalBroadcastManager get
						// the updated gift under "extra_gift".
						Intent intent = new Intent("com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess");
						intent.putExtra("extra_gift", gift);
						LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
					} catch (Exception e) {
						Logger.logWarning("FJP", "load file failed -->  " + response.getRequest().url);
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (inputSream != null) {
							try {
								inputSream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Sets the gift type for each matched file and saves the gift only when updateDb is true. On
	 * success it calls onGiftSelected and then broadcasts. It calls onGiftDeselected when unzip
	 * fails or anything throws. A response without a stream reports nothing at all.
	 */
	public static void loadGiftWithListener(final GiftV3 gift, final boolean updateDb, final GiftActionListener listener) {
		final File dir = getGiftDir(gift);
		if (!dir.exists()) {
			dir.mkdir();
		}

		String url = ApiConstants.resourceBaseUrl + gift.getRes();
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.setUrl(url);
		builder.enqueue(new ResponseCallback() {
			@Override
			public void onResponse(Response response) {
				if (response.getStream() != null) {
					InputStream inputSream = response.getStream();

					try {
						File tempFile = saveTempZip(inputSream, gift.getGid());
						if (unzip(tempFile, dir)) {
							if (dir != null && dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length > 0) {
								for (File f : dir.listFiles()) {
									String name = f.getName();
									if (TextUtils.isEmpty(name)) {
										break;
									} else if (name.endsWith(".js")) {
										gift.setJs_path("file://" + f.getAbsolutePath());
										gift.setAnimName(f.getName().replace(".js", ""));
										// Later files overwrite earlier ones, so the final type
										// comes from the last matching file in listing order.
										gift.setGiftType(3);
									} else if (name.endsWith(".aac") || name.endsWith(".AAC")) {
										gift.setAudio_path(f.getAbsolutePath());
										gift.setGiftType(2);
									} else if (name.endsWith(".svga")) {
										gift.setSvga_path(f.getAbsolutePath());
										gift.setGiftType(4);
									}
								}
							}
							if (updateDb) {
								// This update takes only a context, unlike the update(app, gid)
								// call in loadGiftAndBroadcast.
								gift.update(MyApplication.getInstance());
							}
							if (listener != null) {
								// The listener is notified before the broadcast is sent.
								listener.onGiftSelected(gift);
							}
							MyApplication app = MyApplication.getInstance();
							Intent intent = new Intent("com.sysadex.sevennujoom.android.action.cast.LoadGiftResSuccess");
							intent.putExtra("extra_gift", gift);
							LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
						} else {
							if (listener != null) {
								listener.onGiftDeselected(gift);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onGiftDeselected(gift);
						}

					}
				}
			}
		});
	}

	/**
	 * Copies the stream to a temporary file whose name starts with "g_" and the gift id, so gift
	 * 42 gives "g_42…". Returns that file, or null when copying fails.
	 */
	private static File saveTempZip(InputStream inputSream, int giftId) {
		FileOutputStream out = null;
		File tempFile = null;
		try {
			tempFile = File.createTempFile("g_" + giftId, "zip");
			out = new FileOutputStream(tempFile);
			byte buffer[] = new byte[4096];
			int realLength;
			while ((realLength = inputSream.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			// Both streams are closed in every case. After an exception null is returned.
			inputSream.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			tempFile = null;
		} finally {
			// These closes cover the exception path, where the explicit closes above were skipped.
			closeQuietly(out);
			closeQuietly(inputSream);
		}
		return tempFile;
	}

	/**
	 * Copies the stream to destPath and replaces any existing contents. Failures are only printed
	 * and the caller gets no result. downloadHeadgearRes uses it for svga resources.
	 */
	private static void writeStreamToFile(InputStream inputSream, String destPath) {
		FileOutputStream out = null;
		File tempFile = null;
		try {
			tempFile = new File(destPath);
			out = new FileOutputStream(tempFile);
			byte buffer[] = new byte[4096];
			int realLength;
			while ((realLength = inputSream.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			inputSream.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(inputSream);
		}
	}

	/**
	 * Close failures are printed and never rethrown, so this can be called from finally blocks.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 into a "fission" folder on external storage,
	 * named "<millis>.jpg". Returns the absolute path, and returns null only for a null bitmap.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		String filePath = null;
		if (bitmap != null) {
			File pathDir = new File(Environment.getExternalStorageDirectory(), "fission");
			if (!pathDir.exists()) {
				pathDir.mkdir();
			}

			String fileName = System.currentTimeMillis() + ".jpg";

			File file = new File(pathDir, fileName);
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				// any other failure still yields the target path
			} finally {
				// The bitmap is recycled in every case, so callers must not draw or reuse it
				// afterwards.
				bitmap.recycle();
			}
			filePath = file.getAbsolutePath();
		}
		return filePath;
	}

	/**
	 * 下载头饰资源
	 */
	public static void downloadHeadgearRes(final Headgear headgear) {
		// Sends up to two requests: one for the animated resource when gifPic is set and one for
		// the static picture when pic is set. Each file is written under the headgear directory
		// with the names used by getHeadgearGifFile and getHeadgearPicFile.
		final File dir = getHeadgearDir(headgear);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!TextUtils.isEmpty(headgear.getGifPic())) {// 下载动态资源
			String url = ApiConstants.resourceBaseUrl + headgear.getGifPic();
			HttpRequestBuilder builder = new HttpRequestBuilder();
			builder.setUrl(url);
			builder.execute(new ResponseCallback() {
				@Override
				public void onResponse(Response response) {
					// The gifPic url's extension picks the path. An svga resource is streamed to
					// disk, and any other type is read with getData as one byte array, where empty
					// data writes nothing.
					if (headgear.getGifPic().endsWith(".svga")) {
						if (response.getStream() != null) {
							String svgaPath = dir.getAbsolutePath() + File.separator + headgear.getGifPicName();
							writeStreamToFile(response.getStream(), svgaPath);
						}
					} else {
						byte[] b = response.getData();
						if (b != null && b.length > 0) {
							String svgaPath = dir.getAbsolutePath() + File.separator + headgear.getGifPicName();
							writeBytesToFile(b, svgaPath);
						}
					}
				}
			});
		}
		if (!TextUtils.isEmpty(headgear.getPic())) {// 下载静态资源
			String url = ApiConstants.resourceBaseUrl + headgear.getPic();
			HttpRequestBuilder builder = new HttpRequestBuilder();
			builder.setUrl(url);
			builder.execute(new ResponseCallback() {
				@Override
				public void onResponse(Response response) {
					byte[] b = response.getData();
					if (b != null && b.length > 0) {
						String svgaPath = dir.getAbsolutePath() + File.separator + headgear.getPicName();
						writeBytesToFile(b, svgaPath);
					}
				}
			});
		}

	}

	/**
	 * Creates the file if it is absent and writes all bytes at once, truncating any existing
	 * contents. Returns false when anything before the close throws, including null bytes. Errors
	 * while closing are ignored.
	 */
	public static boolean writeBytesToFile(byte[] bytes, String destPath) {
		Boolean written = true;
		BufferedOutputStream stream = null;
		try {
			File file = new File(destPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fstream = new FileOutputStream(file);
			stream = new BufferedOutputStream(fstream);
			stream.write(bytes);
		} catch (Exception e) {
			written = false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		return written;
	}

}
