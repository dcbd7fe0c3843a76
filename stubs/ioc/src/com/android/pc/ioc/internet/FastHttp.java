// Stand-in for the ioc injection library's FastHttp: form (UTF-8) and multipart POSTs on a
// background thread; the callback runs on the main thread unless its stop() is true.
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FastHttp {

	private interface Body {
		byte[] get() throws IOException;
	}

	public static void ajax(String url, LinkedHashMap<String, String> params, AjaxCallBack cb) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			s.append(s.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), UTF_8)).append('=')
					.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), UTF_8));
		}
		final byte[] body = s.toString().getBytes(UTF_8);
		post(url, "application/x-www-form-urlencoded; charset=UTF-8", () -> body, cb);
	}

	public static void ajaxForm(String url, LinkedHashMap<String, String> params, AjaxCallBack cb) {
		ajaxForm(url, params, new HashMap<String, File>(), cb);
	}

	/** Multipart: each param a field, each file a part named by its key. */
	public static void ajaxForm(String url, LinkedHashMap<String, String> params, HashMap<String, File> files, AjaxCallBack cb) {
		final String boundary = "hclife" + System.nanoTime();
		post(url, "multipart/form-data; boundary=" + boundary, () -> {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				part(o, boundary, "name=\"" + e.getKey() + "\"\r\n", (e.getValue() == null ? "" : e.getValue()).getBytes(UTF_8));
			}
			for (Map.Entry<String, File> e : files.entrySet()) {
				part(o, boundary, "name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n", Files.readAllBytes(e.getValue().toPath()));
			}
			o.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
			return o.toByteArray();
		}, cb);
	}

	private static void part(ByteArrayOutputStream o, String boundary, String head, byte[] data) throws IOException {
		o.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + head + "\r\n").getBytes(UTF_8));
		o.write(data);
		o.write("\r\n".getBytes(UTF_8));
	}

	private static void post(String url, String type, Body body, AjaxCallBack cb) {
		new Thread(() -> {
			ResponseEntity r;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.get());
				}
				try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
					r = new ResponseEntity(0, in == null ? "" : new String(in.readAllBytes(), UTF_8));
				}
			} catch (IOException e) {
				r = new ResponseEntity(1, "");
			}
			final ResponseEntity answer = r;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!cb.stop()) {
					cb.callBack(answer);
				}
			});
		}).start();
	}
}
