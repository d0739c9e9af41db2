/*
 * Sends one HTTP request with HttpURLConnection and returns the response body as a string. GET
 * parameters are appended as a query string. POST sends either a urlencoded form or, when a file
 * or in-memory bytes are given, a multipart body built by writeMultipart. After the body has been
 * read, Set-Cookie headers are merged into the cookie list held by ApplicationEx.
 */
package com.dranemex.indoor.net;

import com.dranemex.indoor.ApplicationEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * http请求：GET参数拼在url后面，POST为表单提交，有文件时为multipart/form-data。返回响应内容(UTF-8)。
 * 代理由JVM的http.proxyHost/http.proxyPort决定。
 */
public class HttpManager {

	/**
	 * Separates the multipart sections; the text values and file bytes must not contain this exact
	 * line.
	 */
	private static final String BOUNDARY = "----DranemexIndoorFormBoundary";

	/**
	 * Uploads a local file path, or nothing, with no in-memory data.
	 */
	public static String openUrl(String url, String httpMethod, Parameters params, String file,
			String fileParameter) throws Exception {
		return openUrl(url, httpMethod, params, file, fileParameter, null);
	}

	/**
	 * baos不为空时，其内容作为文件上传（名称取自file），否则file为本地文件路径
	 */
	public static String openUrl(String url, String httpMethod, Parameters params, String file,
			String fileParameter, ByteArrayOutputStream baos) throws Exception {
		HttpURLConnection conn;
		// Any method other than GET is sent as POST.
		if ("GET".equalsIgnoreCase(httpMethod)) {
			String query = encodeUrl(params);
			// The query is joined with "&" if the URL already has one; for example, "a?x=1" with
			// y=2 becomes "a?x=1&y=2". Empty parameters leave the URL unchanged.
			if (query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Multipart is chosen when in-memory bytes exist or the file path is non-empty;
			// otherwise the parameters are sent as a urlencoded body.
			if (baos != null || (file != null && file.length() > 0)) {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				writeMultipart(out, params, file, fileParameter, baos);
				// The body must be fully written and closed before getInputStream, which is what
				// actually sends the request.
				out.close();
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encodeUrl(params).getBytes("UTF-8"));
				out.close();
			}
		}
		try {
			// For an HTTP error status, getInputStream throws an IOException that escapes to the
			// caller. In that case no cookies are saved, and the finally block still disconnects.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// Cookies are stored only after the whole body has been read successfully.
			saveCookies(conn);
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return new String(body.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * key1=value1&key2=value2，UTF-8编码；值为null时发送空串
	 */
	private static String encodeUrl(Parameters params) throws Exception {
		StringBuilder sb = new StringBuilder();
		// For example, key "a b" with value "x&y" encodes as "a+b=x%26y", because URLEncoder turns
		// spaces into "+".
		for (String key : params.keys()) {
			String value = params.getValue(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * 其它参数为文本段，文件段的名称为fileParameter（没有时为"file"）；file、fileParameter本身不作为文本发送
	 */
	private static void writeMultipart(OutputStream out, Parameters params, String file,
			String fileParameter, ByteArrayOutputStream baos) throws Exception {
		for (String key : params.keys()) {
			// These two keys are left out of the text sections, so they are never sent as form
			// fields.
			if ("file".equals(key) || "fileParameter".equals(key)) {
				continue;
			}
			String value = params.getValue(key);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
		}
		// The names fall back to "file"; for example, a null fileParameter and the path
		// "/sdcard/a.jpg" give the field "file" with filename "a.jpg". With in-memory bytes and no
		// path, the filename is "file".
		String name = fileParameter == null || fileParameter.length() == 0 ? "file" : fileParameter;
		String fileName = file == null || file.length() == 0 ? "file" : new File(file).getName();
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// In-memory bytes take priority over the path, which is only read when baos is null.
		if (baos != null) {
			baos.writeTo(out);
		} else {
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		}
		// The closing boundary, with its trailing "--", ends the multipart body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}

	/**
	 * 收到的Set-Cookie存入ApplicationEx（Browser使用），域名为cookie的Domain，没有时为请求的主机；同名同域的cookie被替换
	 */
	private static void saveCookies(HttpURLConnection conn) {
		List<String> headers = new ArrayList<String>();
		for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// The status line's header key is null, and equalsIgnoreCase(null) is false, so it is
			// skipped.
			if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				headers.addAll(entry.getValue());
			}
		}
		if (headers.isEmpty()) {
			return;
		}
		String host = conn.getURL().getHost();
		List<Cookie> received = new ArrayList<Cookie>();
		for (String header : headers) {
			for (HttpCookie httpCookie : HttpCookie.parse(header)) {
				BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
				// Cookies without a Domain attribute are bound to the request host, so every
				// received cookie has a non-null domain for the later comparisons.
				cookie.setDomain(httpCookie.getDomain() != null ? httpCookie.getDomain() : host);
				cookie.setPath(httpCookie.getPath());
				received.add(cookie);
			}
		}
		// Old cookies that are not replaced come first, followed by the new ones. For example, old
		// {sid@h, lang@h} plus received {sid@h} gives {lang@h, new sid@h}.
		List<Cookie> cookies = new ArrayList<Cookie>();
		List<Cookie> old = ApplicationEx.getInstance().getCookies();
		if (old != null) {
			for (Cookie c : old) {
				if (!contains(received, c)) {
					cookies.add(c);
				}
			}
		}
		cookies.addAll(received);
		ApplicationEx.getInstance().setCookies(cookies);
	}

	private static boolean contains(List<Cookie> cookies, Cookie cookie) {
		for (Cookie c : cookies) {
			// Matching uses name and domain only; the path is ignored, so same-named cookies on
			// different paths of one domain replace each other.
			if (c.getName().equals(cookie.getName()) && c.getDomain().equals(cookie.getDomain())) {
				return true;
			}
		}
		return false;
	}
}
