package com.nd.calendar.communication.http;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地址解析：基础地址与按插入顺序保存的参数(值保持原样，不编解码)
 */
public class UrlParse {
	public String baseUrl = "";
	public Map<String, String> params = new LinkedHashMap<String, String>();

	public UrlParse() {
	}

	public UrlParse(String url) {
		if (url == null) {
			return;
		}
		int q = url.indexOf('?');
		String query = url;
		if (q >= 0) {
			baseUrl = url.substring(0, q);
			query = url.substring(q + 1);
		} else if (url.indexOf('=') < 0) {
			baseUrl = url;
			query = "";
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				params.put(pair, "");
			} else {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public void addIntParam(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	// 无此参数返回 null
	public String getString(String key) {
		return params.get(key);
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (Exception e) {
			return def;
		}
	}

	public boolean hasKey(String key) {
		return params.containsKey(key);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	public String getHost() {
		return Uri.parse(baseUrl).getHost();
	}

	public String buildQuery() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public String buildUrl() {
		return buildUrlWithPrefix(baseUrl);
	}

	// 以 prefix 为地址拼上参数；prefix 为空时用本身的地址
	public String buildUrlWithPrefix(String prefix) {
		String query = buildQuery();
		if (TextUtils.isEmpty(prefix)) {
			return TextUtils.isEmpty(baseUrl) ? query : buildUrlWithPrefix(baseUrl);
		}
		if (query.length() == 0) {
			return prefix;
		}
		return prefix + (prefix.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	@Override
	public String toString() {
		return buildUrl();
	}
}
