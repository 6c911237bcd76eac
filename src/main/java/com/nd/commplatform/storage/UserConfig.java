/*
 * Keeps a user's login settings in memory and stores them in a JSON file on external storage. The
 * user name and auto-login sign are written as hex-encoded DESede ciphertext. load reads the JSON
 * file when it exists and otherwise reads an older XML file at the same path without the .json
 * suffix. save always writes JSON, so once that file exists load no longer reads the XML. Both
 * paths come from getConfigPath, which creates the preference directory as a side effect.
 */
package com.nd.commplatform.storage;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 用户登录信息存储在json中
 * 如果json文件不存在，则调用loadXml()读旧的xml中的数据
 */
public class UserConfig {
	public String userName;
	public String autoLoginSign;
	public boolean autoLogin;// 是否自动登录
	public boolean savePassword;// 是否记住密码
	public String simNum;
	/**
	 * Stored as a JSON long, and parsed from decimal text in the XML.
	 */
	public long markTime;

	/**
	 * The file name under the preference directory: null selects config.xml, and the JSON file
	 * adds .json to whichever name is used.
	 */
	public String configName;

	/**
	 * These defaults equal the values loadJson substitutes for missing keys, and loadXml leaves
	 * them in place for absent tags.
	 */
	public UserConfig(String configName) {
		this.configName = configName;

		userName = "";
		autoLoginSign = "";
		autoLogin = false;
		savePassword = false;
		simNum = "";
		markTime = 0;
	}

	/**
	 * The format is chosen by whether the JSON file exists, not by what it holds, so a corrupt
	 * JSON file makes load return false without trying the XML.
	 */
	public boolean load() {
		String jsonPath = getJsonPath();
		File file = new File(jsonPath);
		if (file.exists()) {
			return loadJson();
		} else {
			return loadLegacy();
		}
	}

	public boolean save() {
		return saveJson();
	}

	public boolean setUserName(String userName) {
		this.userName = userName;
		return true;
	}

	public boolean setAutoLoginSign(String autoLoginSign) {
		this.autoLoginSign = autoLoginSign;
		return true;
	}

	public boolean setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
		return true;
	}

	public boolean setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
		return true;
	}

	public boolean setSimNum(String simNum) {
		this.simNum = simNum;
		return true;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Nothing is written when external storage is not mounted. The user name and sign go through
	 * encrypt; the other values are stored as plain JSON types, with savePassword under the key
	 * isSavePassword to match the XML tag.
	 */
	public final boolean saveJson() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		String jsonPath = getJsonPath();
		FileOutputStream fos;
		try {
			JSONObject json = new JSONObject();
			json.put("userName", encrypt(userName));
			json.put("autoLoginSign", encrypt(autoLoginSign));
			json.put("autoLogin", autoLogin);
			json.put("isSavePassword", savePassword);
			json.put("simNum", simNum);
			json.put("markTime", markTime);

			// Opening the stream truncates any existing file, so the write that follows replaces
			// its whole content.
			fos = new FileOutputStream(jsonPath);
			String data = json.toString();
			fos.write(data.getBytes("UTF-8"));
			fos.close();
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Missing keys fall back to empty, false or 0. decrypt returns an empty string for an empty or
	 * undecryptable value, so a bad ciphertext clears that field instead of failing the load.
	 */
	public final boolean loadJson() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		String path = getJsonPath();
		File fi = new File(path);
		if (!fi.exists()) {
			return false;
		}

		InputStream is;
		try {
			is = new FileInputStream(fi);
			// readStream decodes UTF-8, the same charset saveJson writes.
			String content = readStream(is);
			is.close();
			JSONObject root = new JSONObject(content);
			userName = root.optString("userName", "");
			userName = decrypt(userName);
			autoLoginSign = root.optString("autoLoginSign", "");
			autoLoginSign = decrypt(autoLoginSign);
			autoLogin = root.optBoolean("autoLogin", false);
			savePassword = root.optBoolean("isSavePassword", false);
			simNum = root.optString("simNum", "");
			markTime = root.optLong("markTime", 0);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public final boolean loadLegacy() {
		return loadXml();
	}

	// 读取原先的xml文件
	public final boolean loadXml() {
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		// result becomes true only after the whole document has been parsed; a missing file
		// returns false.
		boolean result = false;
		String path = getConfigPath();
		File fi = new File(path);
		FileInputStream fis;
		if (fi.exists()) {
			try {
				fis = new FileInputStream(fi);
				XmlPullParser pullparser = Xml.newPullParser();
				pullparser.setInput(fis, "UTF-8");
				int event = pullparser.getEventType();
				String name;
				String value;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						// Tags are matched ignoring case. nextText leaves the parser on the
						// matching end tag, so the next() call below moves past it.
						name = pullparser.getName();
						if (name.equalsIgnoreCase("userName")) {
							value = pullparser.nextText();
							// Only userName is URL-decoded; the other text values are kept as
							// read.
							value = URLDecoder.decode(value);
							userName = value;
						} else if (name.equalsIgnoreCase("autoLoginSign")) {
							value = pullparser.nextText();
							autoLoginSign = value;
						} else if (name.equalsIgnoreCase("autoLogin")) {
							value = pullparser.nextText();
							// Empty text or "0" means false; any other text, such as "1" or
							// "true", means true.
							autoLogin = value.length() == 0
									|| value.equalsIgnoreCase("0") ? false
									: true;
						} else if (name.equalsIgnoreCase("isSavePassword")) {
							value = pullparser.nextText();
							savePassword = value.length() == 0
									|| value.equalsIgnoreCase("0") ? false
									: true;
						} else if (name.equalsIgnoreCase("simNum")) {
							value = pullparser.nextText();
							simNum = value;
						} else if (name.equalsIgnoreCase("markTime")) {
							value = pullparser.nextText();
							// An empty value gives 0; non-numeric text makes Long.parseLong throw
							// NumberFormatException, which the catches below do not cover.
							markTime = value.length() == 0 ? 0 : Long
									.parseLong(value);
						}
						break;

					case XmlPullParser.END_TAG:
						break;
					}

					event = pullparser.next();
				}
				fis.close();
				result = true;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public final String getConfigPath() {
		// Falls back to /sdcard when the storage path is null or empty. mkdirs runs on every call,
		// so just building a path creates ndcommplatform/preference.
		String path = Environment.getExternalStorageDirectory().getPath();
		if (path == null || path.equals("")) {
			path = "/sdcard";
		}

		path += File.separator + "ndcommplatform/preference";
		File dir = new File(path);
		dir.mkdirs();
		path = dir.getPath() + File.separator
				+ (configName == null ? "config.xml" : configName);

		return path;
	}

	public final String getJsonPath() {
		String path = getConfigPath();
		path += ".json";

		return path;
	}

	/**
	 * Null or empty input gives an empty string without encrypting. Each call builds a new
	 * DesCipher from the same key string, which lets decrypt reverse the hex output. getBytes uses
	 * the platform default charset, matching new String in decrypt, and any exception is printed
	 * and yields an empty string.
	 */
	public static String encrypt(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}

		byte[] encrypted = new byte[] { 0x00 };
		String encryptData = "";
		DesCipher desCipher = new DesCipher("");
		try {
			encrypted = desCipher.encrypt(data.getBytes());
			encryptData = HexCodec.toHex(encrypted);
		} catch (InvalidKeyException e2) {
			e2.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		} catch (BadPaddingException e2) {
			e2.printStackTrace();
		} catch (IllegalBlockSizeException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptData;
	}

	public static String decrypt(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}

		String decryptedData = "";

		DesCipher desCipher = new DesCipher("");
		byte[] decrypted = new byte[] { 0x00 };
		try {
			// Odd-length or non-hex text throws IllegalArgumentException (NumberFormatException is
			// a subclass) before decryption, and the result stays empty.
			decrypted = HexCodec.fromHex(data);
			decrypted = desCipher.decrypt(decrypted);
			decryptedData = new String(decrypted);
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedData;
	}

	/**
	 * Reads into a buffer that grows by 1024 bytes whenever it fills, returning UTF-8 text once
	 * read returns -1. For example, 1500 bytes fill the first 1024, the buffer grows to 2048, and
	 * the remaining 476 land after them. An IOException is printed and the read is retried.
	 */
	public static String readStream(InputStream is) {
		int len = 0;
		int bufSize = 1024;
		byte buf[] = new byte[bufSize];
		int count = 0;
		while (true) {
			try {
				len = is.read(buf, count, buf.length - count);
				if (len == -1) {
					return new String(buf, 0, count, "UTF-8");
				} else {
					count += len;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (buf.length == count) {
				byte buf_2[] = new byte[buf.length + bufSize];
				System.arraycopy(buf, 0, buf_2, 0, buf.length);
				buf = buf_2;
			}
		}
	}
}
