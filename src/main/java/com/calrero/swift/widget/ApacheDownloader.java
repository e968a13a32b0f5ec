/*
 * Downloads one file on a daemon thread with the Apache HTTP client and hands it to
 * SwiftApplication as a patch. run() escapes the URL with escapeUrl and sends a GET through a
 * client from createHttpClient. For a response below 300 that carries Content-Length, it picks a
 * path on external storage with getApacherDestFile and streams the body there with
 * processGetResponse. A written file goes to SwiftApplication.addPatch with the id given to the
 * constructor. A failed write or any exception calls SwiftApplication.initAndfix(false).
 */
package com.calrero.swift.widget;

import android.content.Context;
import android.os.Environment;

import com.calrero.swift.application.SwiftApplication;
import com.calrero.swift.util.StringUtils;
import com.calrero.swift.httpclient.inters.ParamHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApacheDownloader extends Thread {
	

	private int mFileSize;
	private final Context ctx;
	private int mLastNotifiedBytes = 0;
	private final String mUrl;
	private String mName;
	/**
	 * Id passed unchanged to SwiftApplication.addPatch together with the saved file.
	 */
	private int appcherid = 0;
	
	NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Folder under external storage; the constructor always replaces this default.
	 */
	private String dir = ".calrero";

	/**
	 * The thread is a daemon, so it does not keep the process alive; call start() to download.
	 * mName is set only for a non-blank url.
	 */
	public ApacheDownloader(String dir, String url, Context ctx, int id) {
		mUrl = url;
		this.dir = dir;
		
		if (!StringUtils.isBlank(mUrl)) {
			mName = lastPathComponent(mUrl);
		}
		
		this.ctx = ctx;
		this.appcherid = id;
		setDaemon(true);
		
		numberFormat.setMaximumFractionDigits(0);
		
	}
	
	@Override
	public void run() {
		if (StringUtils.isBlank(mUrl)) {
			return;
		}

		// The client's connection manager is shut down in finally, whatever the outcome.
		DefaultHttpClient client = createHttpClient();

		try {
			HttpGet getMethod = new HttpGet(escapeUrl(mUrl));
			HttpResponse response = client.execute(getMethod);
			if (response.getStatusLine().getStatusCode() >= 300) {
			} else {
				// Without a Content-Length header nothing is saved, and neither addPatch nor
				// initAndfix is called.
				Header head = response.getFirstHeader("Content-Length");
				if (head != null) {
					mFileSize = getInt(head.getValue());
					// The file name and its folder both use the app version code: version 12 gives
					// <dir>/12/12.apatch under external storage. Null means storage is not mounted
					// or the folder could not be made.
					File dstFile = getApacherDestFile(Integer.toString(ParamHandler.getVersionCode(ctx))+".apatch");
					if (dstFile == null)
						return;
					
					if (processGetResponse(response, dstFile)) {
						SwiftApplication.addPatch(dstFile.getPath(), true, appcherid);
						
					} else {
						SwiftApplication.initAndfix(false);
					}
				}
			}
			
			
		} catch (Exception e) {
			SwiftApplication.initAndfix(false);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	/**
	 * Uses HTTP/1.0 with UTF-8 content, no Expect: 100-continue, and 10-second connect and read
	 * timeouts.
	 */
	private DefaultHttpClient createHttpClient() {
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		DefaultHttpClient client =  new DefaultHttpClient(params);
		
		// A proxy is set only when NetworkWatcher reports no Wi-Fi and a proxy that is not null.
		if (!NetworkWatcher.isWifiConnected() && NetworkWatcher.hasProxy()) {
			HttpHost proxy = NetworkWatcher.getProxy();
			if (proxy != null) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		
		return client;
	}

	/**
	 * 处理response，返回是否成功
	 * @param resp
	 * @param dstFile
	 * @return
	 * @throws IOException
	 */
	private boolean processGetResponse(HttpResponse resp, File dstFile)
			throws IOException {
		// Returns true only after the whole body was copied. A null content stream, an undeletable
		// old file, a parent folder that cannot be created, or an exception while copying leaves
		// false.
		boolean result = false;
		FileOutputStream os = null;
		byte[] bytes = new byte[4096];
		HttpEntity entity = resp.getEntity();
		InputStream is = entity.getContent();
		try {
			if (is != null) {
				if (dstFile.exists()) {
					if (!dstFile.delete()) { // 删除已有的并且无法删除
						return false;
					}
				}

				File dstParent = dstFile.getParentFile();
				if (!dstParent.exists()) {
					if (!dstParent.mkdirs()) // 目的文件夹不存在，并且不能创建
						return false;
				}
				
				int len = 0;
				os = new FileOutputStream(dstFile);
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((len = is.read(bytes)) != -1) {
					os.write(bytes, 0, len);
				}
				
				result = true;
			}
		} catch (Exception e) {
		} finally {
			// The output stream is flushed and closed even after a failed copy.
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	private File getApacherDestFile(String fileName) {
		File dst = null;
		if (!hasExternalStorage())
			return null;
		File dir = Environment.getExternalStorageDirectory();
		
		// 复制补丁到外部存储的同目录下
		boolean destFolderExists = true; // 目的文件夹是否存在，或者已经被创建
		File destFolder = null;
		// If getExternalStorageDirectory returns null, destFolder stays null and the method
		// returns null.
		if (dir != null) {
			destFolder = new File(dir, this.dir + "/" + Integer.toString(ParamHandler.getVersionCode(ctx)));
			if (!destFolder.exists()) { // 目的文件夹不存在，则创建
				destFolderExists = destFolder.mkdirs();
			}
		}
		if (destFolderExists && destFolder != null)
			dst = new File(destFolder, fileName);
		return dst;
	}
	
	public static String lastPathComponent(String srcpath) {
		String path = srcpath;
		if (path.length() < 1 || "/".equals(path)) {
			return "";
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		final int last = path.lastIndexOf(File.separatorChar);
		if (last != -1) {
			path = path.substring(last + 1);
		}
		return path;
	}
	
	
	/**
	 * Escapes using UTF-8.
	 */
	public static String escapeUrl(String url) {
		return ApacheDownloader.escapeUrl(url, "utf-8");
	}
	
	public static String escapeUrl(String name, String encode) {

		if (name == null) {
			return null;
		}

		try {
			int index = name.indexOf("://");
			String protocal = name.substring(index + 3);
			String[] dirs = protocal.split("/");
			StringBuilder sb = new StringBuilder(name.substring(0, index + 3));

			sb.append(dirs[0]);
			sb.append('/');

			for (int i = 1; i < dirs.length; i++) {
				String dir = dirs[i];
				index = dir.indexOf('%');

				if (index == -1) { // 没有百分号
					appendNonPercentPart(sb, dir, encode);
				} else {
					int index1 = index;
					int index0 = 0;

					// index0 marks the start of text not yet written and index1 the next percent
					// sign. Each branch appends the escape it chooses and moves both forward.
					while (index1 != -1) {

						String subDir = dir.substring(index0, index1);
						appendNonPercentPart(sb, subDir, encode);
						if (index1 == dir.length() - 1) { // %在结尾，肯定是非法字符了
							sb.append("%25");
							index0 = dir.length();
							break;
						} else if (index1 < dir.length() - 2) {
							char icode = dir.charAt(index1 + 1);
							if (icode == '%') { // %%的后面这个百分号不用管
								sb.append("%25");
								index0 = index1 + 2;
								index1 = dir.indexOf('%', index0);
								continue;
							} else if (icode >= '0' && icode <= '9'
									|| icode >= 'A' && icode <= 'Z'
									|| icode >= 'a' && icode <= 'z') {
							} else {
								sb.append("%25");
								index0 = index1 + 1;
								index1 = dir.indexOf('%', index0);
								continue;
							}
							icode = dir.charAt(index1 + 2);
							if (icode >= '0' && icode <= '9' || icode >= 'A'
									&& icode <= 'Z' || icode >= 'a'
									&& icode <= 'z') {
								sb.append(dir.substring(index1, index1 + 3));
								index0 = index1 + 3;
								index1 = dir.indexOf('%', index0);
								continue;
							} else {
								sb.append("%25");
								index0 = index1 + 1;
								index1 = dir.indexOf('%', index0);
								continue;
							}
						} else {
							// Only one character follows, which is too few for an escape. The
							// percent sign becomes %25 and that character is treated as plain
							// text.
							sb.append("%25");
							index0 = index1 + 1;
							index1 = dir.indexOf('%', index0);
							continue;
						}
					}
					// Text after the last percent sign is escaped as plain text.
					appendNonPercentPart(sb, dir.substring(index0), encode);
				}

				if (i < dirs.length - 1) {
					sb.append('/');
				}
			}
			name = sb.toString();
		} catch (UnsupportedEncodingException e) {

		}
		return name;
	}

	
	/**
	 * URLEncoder.encode turns a space into '+', so spaces are written as %20 here, while ?&=:,()+
	 * are kept literally. For example, "q?x=a b" gives "q?x=a%20b".
	 */
	private static void appendNonPercentPart(StringBuilder sb, String dir, String encode) throws UnsupportedEncodingException {
		int index = indexOf(dir, "?&=:,()+ ", 0);
		
		if (index == -1) {
			sb.append(URLEncoder.encode(dir, encode));
		} else {
			int index0 = 0;
			while (index != -1) {
				String subDir = dir.substring(index0, index);
				sb.append(URLEncoder.encode(subDir, encode));
				
				char ch = dir.charAt(index);
				if (ch == ' ') {
					sb.append("%20");
				} else {
					sb.append(ch);
				}
				index0 = index + 1;
				index = indexOf(dir, "?&=:,()+ ", index0);
			}
			
			sb.append(URLEncoder.encode(dir.substring(index0), encode));
		}
	}
	
	/**
	 * Returns the lowest index at or after start of any character in pat, or -1 if none occurs.
	 * For example, "a=b&c" with "?&=" gives 1.
	 */
	private static int indexOf(String str, String pat, int start) {
		int res = Integer.MAX_VALUE;
		
		int len = pat.length();
		for (int i = 0; i < len; ++i) {
			char ch = pat.charAt(i);
			int index = str.indexOf(ch, start);
			if (index != -1) {
				res = Math.min(res, index);
			}
		}
		
		return res == Integer.MAX_VALUE ? -1 : res;
	}
	
	public static boolean hasExternalStorage() {
		String stat = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(stat);
	}
	
	/**
	 * Null or unparsable text returns defaultValue. The text is parsed as a long and then cast, so
	 * a value beyond int keeps its low 32 bits: "4294967297" gives 1.
	 */
	public static int getInt(int radix, String str, int defaultValue) {
        int value = defaultValue;
        if (str != null) {
            try {
                value = (int) Long.parseLong(str.trim(), radix);
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }
	
	public static int getInt(int radix, String str) {
        return getInt(radix, str, 0);
    }
	
	public static int getInt(String str, int defaultValue) {
        return getInt(10, str, defaultValue);
    }
	
	/**
	 * Parses in base 10 with a default of 0.
	 */
	public static int getInt(String str) {
        return getInt(10, str);
    }
	
}
