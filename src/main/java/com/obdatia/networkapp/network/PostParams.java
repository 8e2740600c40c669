/*
 * Collects POST fields and files in insertion order and encodes them. With no files the body is
 * URL-encoded key=value pairs, and with any file it is multipart/form-data using a fixed boundary.
 * getBodyContentType and getBody each choose the format from files.isEmpty(). Adding a file
 * between the two calls would give a body that does not match its declared type.
 */
package com.obdatia.networkapp.network;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Post请求的参数；有文件时以multipart/form-data发送
 */
public class PostParams {
	private static final String BOUNDARY = "----PostParamsBoundary7MA4YWxkTrZu0gW";

	/**
	 * LinkedHashMap keeps the order of first insertion. Putting an existing key again replaces its
	 * value but keeps its original position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, File> files = new LinkedHashMap<String, File>();

	public PostParams put(String key, String value) {
		// A null value is stored as "" so encoding never meets null.
		params.put(key, value == null ? "" : value);
		return this;
	}

	public PostParams put(String key, File file) {
		files.put(key, file);
		return this;
	}

	public Map<String, String> getParams() {
		// This is the live map, so changes made through it affect the body.
		return params;
	}

	public String getBodyContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	public byte[] getBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are URL-encoded, so put("name","a b").put("n","1") gives
				// "name=a+b&n=1".
				sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			}
			out.write(sb.toString().getBytes("UTF-8"));
			return out.toByteArray();
		}
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Multipart text values are written raw, with no URL encoding.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// Each file is read wholly into memory, so body size grows with file size.
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The final boundary carries a trailing "--", which marks the end of the multipart body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String encode(String s) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
