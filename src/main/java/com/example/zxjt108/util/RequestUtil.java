package com.example.zxjt108.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求地址拼接
 */
public class RequestUtil {

	/**
	 * 接口根地址: the system property zxjt108.baseurl when set (runs and tests point it at the
	 * local stand-in), else RequestConfig.BASEURL. Like BASEURL it should end with "/".
	 */
	public static String getBaseUrl() {
		return System.getProperty("zxjt108.baseurl", RequestConfig.BASEURL);
	}

	/**
	 * base + path + "?" + URL-encoded (UTF-8) params; no "?" when params is null. A null value is
	 * sent as an empty string.
	 */
	public static String setUrl(String path, Map<String, ?> params) {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append(path);
		if (params != null) {
			sb.append("?");
			boolean first = true;
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (!first) {
					sb.append("&");
				}
				first = false;
				Object v = e.getValue();
				sb.append(encode(e.getKey())).append("=").append(encode(v == null ? "" : v.toString()));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
