/*
 * Sends form or JSON POST requests and downloads FAQ and AIML files from a CDN into per-app
 * folders on external storage. Each instance holds one connection: postForm or postJson opens it
 * and writes the body, then readResponse (or sendForm) reads the result and disconnects, so a post
 * must come before the read on the same instance. syncFiles and syncAimlFiles look at the local
 * folder and either report success at once or call downloadFileAsync. That method builds the CDN
 * URL and runs the static, synchronized downloadFile on a new thread. downloadFile saves into a
 * checked path, removes partial files on failure and reports through the callback.
 */
package com.miraro.chatbot.utils;

import android.os.Environment;

import com.miraro.chatbot.config.ChatManager;
import com.miraro.chatbot.facade.SettingsStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.fusesource.mqtt.client.Callback;
import org.json.JSONObject;

public class HttpDownloader {
	/**
	 * Shared by the post methods and readResponse: a post sets it, and disconnect clears it to
	 * null.
	 */
	private HttpURLConnection connection;
	private String url;
	/**
	 * Built once when the class loads, so ChatManager's app config must be ready by then, and the
	 * app id is fixed for the rest of the process.
	 */
	public final static String downloadDir = Environment.getExternalStorageDirectory().toString()+"/AIHlepSDK/DownloadFiles/"+ChatManager.getInstance().getAppConfig().getAppId()+"/";

	public HttpDownloader() {
	}

	public HttpDownloader(String url) {
		super();
		this.url = url;
	}

	/**
	 * Posts the form, waits for the server's status and ignores the body; the connection is always
	 * released afterwards.
	 */
	public void sendForm(Map<String, String> data) {
		try {
			postForm(data);
			// Reading the status waits for the server's answer; the code itself is discarded.
			connection.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			disconnect();
		}
	}

	private void disconnect() {
		if (connection != null) {
			try {
				connection.disconnect();
				// Clearing the field makes any later disconnect call do nothing.
				connection=null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Leaves the connection open so readResponse can read the answer. Errors are only printed, so
	 * a caller learns of failure only when readResponse returns null.
	 */
	public void postForm(Map<String, String> data) {
		byte[] content = null;
		OutputStream outputStream = null;
		try {
			this.connection = (HttpURLConnection) new URL(this.url)
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(10000 /* milliseconds */);

			// Keys are appended as they are, and values are URL-encoded; a null value becomes an
			// empty one. Example: {a:"x y", b:null} gives "a=x+y&b=", in the map's iteration
			// order.
			StringBuffer params = new StringBuffer();
			Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> element = it
						.next();
				if (params.length() > 0) {
					params.append("&");
				}
				if (element.getValue() != null) {
					params.append(element.getKey())
							.append("=")
							.append(URLEncoder.encode(element.getValue(),
									"UTF-8"));
				} else {
					params.append(element.getKey())
							.append("=")
							.append(URLEncoder.encode("",
									"UTF-8"));
				}

			}
			Logger.error("elvaLog", "向.net发送的请求：" + params.toString());
			// Content-Length below is taken from this byte array, so the header and the body come
			// from the same encoding.
			content = params.toString().getBytes();

			connection.setRequestProperty("Connection", "keep-alive");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length",
					Integer.toString(content.length));
			connection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

			// Output must be enabled before getOutputStream is called.
			connection.setDoOutput(true);
			connection.setDoInput(true);

			outputStream = connection.getOutputStream();
			outputStream.write(content);
			outputStream.flush();

		} catch (Exception e) {
			System.out.println("elva: sendPostHttpRequest response exception:"
					+ e.toString());
			e.printStackTrace();
		} finally {
			// Only the stream is closed here; the connection stays open for readResponse.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as postForm, but the body is the JSON text and the content type is
	 * application/json.
	 */
	public void postJson(JSONObject json) {
		OutputStream outputStream = null;
		try {
			this.connection = (HttpURLConnection) new URL(this.url)
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(10000 /* milliseconds */);
			StringBuffer params = new StringBuffer();
			params.append(json.toString());
			byte[] content = params.toString().getBytes();

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("Connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Content-Length",
					Integer.toString(content.length));
			connection
					.setRequestProperty(
							"User-Agent",
							"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");

			connection.setDoOutput(true);
			connection.setDoInput(true);
			outputStream = connection.getOutputStream();
			outputStream.write(content);
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("elva: get response exception:" + e.toString());
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the body only for a 200 status. Any other status, or any exception, returns null,
	 * and that includes a call made before any post, when connection is still null. Every path
	 * disconnects, so each post allows one read.
	 */
	public String readResponse() {
		try {
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// The whole body is gathered in memory in 1024-byte reads and then decoded with
				// the platform's default charset.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, len);
				}
				inputStream.close();
				outputStream.close();
				return new String(outputStream.toByteArray());
			}

			else {
				System.out.println("elva: http url "
						+ url
						+ " response error:"
						+ connection.getResponseCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("elva: get response exception:" + e.toString());
		} finally {
			disconnect();
		}
		return null;
	}

	/**
	 * 在新线程中下载文件
	 * @param cdnUrl CDN地址
	 * @param fileName 文件名
	 * @param altFileName 下载AIML时保存的文件名
	 * @param oldFile 非AIML下载完成后要删除的旧文件
	 * @param isAiml 是否为AIML文件
	 * @param callback 下载结束时的回调
	 */
	public void downloadFileAsync(final String cdnUrl,final String fileName,final String altFileName, final File oldFile,final boolean isAiml,final Callback<Void> callback) {
		// Either empty argument makes the method return before any thread starts, and the callback
		// is not called.
		if (CommonUtils.isEmpty(cdnUrl)) {
			Logger.error("elvaLog", "cdnUrl为空！");
			return;
		}
		if (CommonUtils.isEmpty(fileName)) {
			Logger.error("elvaLog", "fileName为空！");
			return;
		}
		// Example: cdnUrl "C", app id "7" and fileName "f.json" with isAiml false give the URL
		// "C/FAQ/7/f.json".
		String tempUrl = "";
		if(isAiml) {
			tempUrl ="/AIML/"+ChatManager.getInstance().getAppConfig().getAppId()+"/"+fileName;
		}else {
			tempUrl ="/FAQ/"+ChatManager.getInstance().getAppConfig().getAppId()+"/"+fileName;
		}
		final String url= cdnUrl+tempUrl;
		// The same folder rule as syncFiles: downloadDir plus "aiml/<language>", or plus "json".
		final File dir = new File (downloadDir+(isAiml?"aiml/"+SettingsStore.getInstance().getLanguage():"json"));
		// Each call starts its own thread, and the callback runs on that thread rather than the
		// caller's.
		new Thread() {
			@Override
			public void run() {
				downloadFile(url,isAiml,dir,fileName,altFileName,oldFile,callback);
			}
		}.start();
		
	}

	/**
	 * 保存下载的文件
	 * @param url 下载地址
	 * @param isStory 为true时以altFileName保存
	 * @param dir 保存目录
	 * @param fileName 文件名
	 * @param altFileName isStory为true时保存的文件名
	 * @param oldFile isStory为false时下载完成后删除的旧文件
	 * @param callback 下载结束时的回调
	 */
	synchronized public static void downloadFile(String url,boolean isStory,File dir,final String fileName,final String altFileName, final File oldFile,
			final Callback<Void> callback) {
		// Static and synchronized, so downloads from every instance and thread run one at a time
		// on the class lock.
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection conn = null;
		File target = null;
		boolean complete = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(
						"elvaLog",
						"Server returned HTTP " + conn.getResponseCode() + " "
								+ conn.getResponseMessage());
			}
			// The length is -1 when the server gives none, and then no progress is logged.
			int fileLength = conn.getContentLength();
			in = conn.getInputStream();

			// When isStory is true the file is saved as altFileName, otherwise as fileName.
			// resolveInDir rejects any name that would leave dir.
			if(!isStory) {
				target = resolveInDir(dir, fileName);
			}else {
				target = resolveInDir(dir, altFileName);
			}
			out = new FileOutputStream(target);
			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = in.read(data)) != -1) {
				total += count;
				if (fileLength > 0) {
					// Percent done. Example: 2048 of 4096 bytes logs 50. total is a long, so total
					// * 100 cannot overflow an int for large files.
					Logger.error("elvaLog", "" + (int) (total * 100 / fileLength));
				}
				out.write(data, 0, count);
			}
			// Marks the file as fully written, so an exception that comes later (from the callback
			// or the deletion) does not remove it in the catch block.
			complete = true;
			Logger.error("elvaLog", "下载完成");
			if (callback != null) {
				callback.onSuccess(null);
				// The old file is removed only after onSuccess returns, only when a callback was
				// given, and only for non-story downloads.
				if(!isStory) {
					if (oldFile != null && oldFile.isFile() && oldFile.delete()&&!isStory) {
						Logger.error("elvaLog", "删除旧文件成功!");
					}
				}
			}

		} catch (Exception e) {
			Logger.error("elvaLog", e.toString());
			// A partial file is removed. target is still null when the failure comes before the
			// name is resolved, for example on a failed connection or a rejected name.
			if (!complete && target != null) {
				target.delete();
			}
			if (callback != null) {
				callback.onFailure(e);
			}
		} finally {

			try {
				if (out != null)
					out.close();

				if (in != null)
					in.close();

				if (conn != null)
					conn.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both paths are made canonical, which resolves ".." and symbolic links, and the target must
	 * lie strictly below the base. Example: with dir /d, "../x" becomes /x and is rejected, and ""
	 * becomes /d itself and is also rejected.
	 */
	private static File resolveInDir(File dir, String name) throws IOException {
		File base = dir.getCanonicalFile();
		File target = new File(dir, name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * 同步AIML文件
	 * @param cdnUrl CDN地址
	 * @param storyFileName story文件名
	 * @param faqFileName faq文件名
	 * @param oldFileNmae 本地保存的文件名
	 * @param callback 回调
	 */
	public void syncAimlFiles(String cdnUrl , String storyFileName ,String faqFileName,String oldFileNmae, Callback<Void> callback) {
		// A story name wins over a FAQ name, and either one is saved under oldFileNmae, because
		// isAiml true selects altFileName. If both names are empty, nothing is downloaded and the
		// callback is not called.
		File target = new File(downloadDir+"aiml/"+SettingsStore.getInstance().getLanguage());
		// A newly created folder holds no file yet, so the download starts without checking for an
		// existing file.
		if(!target.exists()) {
			boolean mkdirs = target.mkdirs();
			Logger.error("elvaLog", "创建文件夹路径是否成功="+mkdirs);
			if(!CommonUtils.isEmpty(storyFileName)) {
				downloadFileAsync( cdnUrl,  storyFileName , oldFileNmae,null,true , callback);
			}else if(!CommonUtils.isEmpty(faqFileName)) {
				downloadFileAsync( cdnUrl,  faqFileName , oldFileNmae,null,true , callback);
			}
		}else {
			if(!CommonUtils.isEmpty(storyFileName)) {
				if(fileExists(target +"/"+oldFileNmae)) {
					callback.onSuccess(null);
				}else {
					downloadFileAsync( cdnUrl,  storyFileName , oldFileNmae,null, true , callback);
				}
			}else if(!CommonUtils.isEmpty(faqFileName)) {
				if(fileExists(target+"/"+oldFileNmae)) {
					callback.onSuccess(null);
				}else {
					downloadFileAsync( cdnUrl,  faqFileName , oldFileNmae,null, true , callback);
				}
			}
		}
	}

	/**
	 * 同步FAQ或AIML文件
	 * @param cdnUrl CDN地址
	 * @param fileName 文件名
	 * @param altFileName 下载AIML时保存的文件名
	 * @param isAiml 是否为AIML文件
	 * @param callback 回调
	 */
	public void syncFiles(String cdnUrl,String fileName,String altFileName,boolean isAiml,Callback<Void> callback) {
		// For an existing folder, the check compares entry names with fileName only.
		File target = new File(downloadDir+(isAiml?"aiml/"+SettingsStore.getInstance().getLanguage():"json"));
		if(!target.exists()) {
			boolean mkdirs = target.mkdirs();
			Logger.error("elvaLog", "创建文件夹路径是否成功="+mkdirs);
			downloadFileAsync( cdnUrl  , fileName , altFileName,null,isAiml , callback);
		}else {
			// listFiles returns null when the path is not a readable directory; that case and an
			// empty folder both go to a download with no old file.
			File [] fileList = target.listFiles();
			if(fileList!=null&&fileList.length>0) {
				boolean found = false;
				for(int i=0;i<fileList.length;i++) {
					String name = fileList[i].getName();
					Logger.error("elvaLog", name);
					// When no entry is named fileName, fileName is downloaded once and the
					// first entry is deleted after it. The callback runs once.
					if(fileName.equals(name)){
						found = true;
					}
				}
				if(found) {
					if(callback!=null) {
						callback.onSuccess(null);
					}
				}else {
					downloadFileAsync( cdnUrl, fileName ,altFileName, fileList[0],isAiml , callback);
				}
			}else {
				downloadFileAsync( cdnUrl, fileName , altFileName,null,isAiml , callback);
			}
		}
	}
	
	/**
	 * 该文件是否存在
	 * @param fileName 文件路径
	 * @return 存在时为true
	 */
	public static boolean  fileExists(String fileName) {
		// Any exception while checking, such as a null path rejected by the File constructor,
		// gives false.
		try {
			return new File(fileName).exists();
		}catch(Exception e) {
			return false;
		}
	}
	/**
	 * 在文件名中添加标志
	 * @param fileName 文件名
	 * @param isStory 为true时添加_story，否则添加_faq
	 */
	public static String buildFileName(String fileName,boolean isStory) {
		// Inserts the marker before the first dot. Example: "a.b.aiml" with isStory true gives
		// "a_story.b.aiml". An empty or null name gives "".
		String newFileName="";
		if (!CommonUtils.isEmpty(fileName)) {
			int point = fileName.indexOf(".");
			String baseName = fileName.substring(0,point);
			String pointStr=fileName.substring(point, fileName.length());
			if(isStory) {
				newFileName = baseName+"_story"+pointStr;
			}else {
				newFileName = baseName+"_faq"+pointStr;
			}
		}
		return newFileName;
	}
	
	/**
	 * 删除aiml文件夹下除指定文件外的旧story和faq文件
	 * @param storyFileName 保留的story文件名
	 * @param faqFileName 保留的faq文件名
	 */
	public static void deleteOldFiles(String storyFileName,String faqFileName) {
		// Keeps the two named files. Among the other files, any name containing "_story" is
		// deleted when storyFileName is not empty; otherwise a name containing "_faq" is deleted
		// when faqFileName is not empty. Directories are skipped.
		File target = new File(downloadDir+"aiml/"+SettingsStore.getInstance().getLanguage());
		File [] list =target.listFiles();
		// listFiles returns null when the folder does not exist
		if(list==null) {
			return;
		}
		for(int i=0;i<list.length;i++) {
			String name = list[i].getName();
			Logger.error("elvaLog", name);
			// The empty branch keeps a file whose name matches either argument.
			if(storyFileName.equals(name)||faqFileName.equals(name)) {
			}else if(list[i]!=null&&list[i].isFile()) {
				String fileName = list[i].getName();
				boolean hasStory =fileName.contains("_story");
				boolean hasFaq = fileName.contains("_faq");
				if(!CommonUtils.isEmpty(storyFileName)&&hasStory) {
					if(list[i].delete()) {
						Logger.error("elvaLog", "删除story旧文件成功!");
					}
				}else if(!CommonUtils.isEmpty(faqFileName)&&hasFaq) {
					if(list[i].delete()) {
						Logger.error("elvaLog", "删除faq旧文件成功!");
					}
				}
			}
		}
	}
	
}
