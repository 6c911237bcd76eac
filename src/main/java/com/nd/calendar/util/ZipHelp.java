/*
 * Extracts every entry of a zip archive into a directory, creating parent folders as needed.
 * Entries whose resolved path lands outside that directory are skipped. The archive is closed in
 * finally even when extraction fails.
 */
package com.nd.calendar.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelp {
	// 解压 zip 文件到目标目录
	public static void unzip(String zipPath, String destDir) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			// The root gets a trailing separator so that a sibling directory such as dest2 cannot
			// pass the prefix test for dest.
			String root = new File(destDir).getCanonicalPath();
			if (!root.endsWith(File.separator)) {
				root += File.separator;
			}
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				// Appending the separator lets an entry that resolves to the directory itself
				// pass, while a name that climbs out through ../ resolves elsewhere and is
				// skipped.
				if (!(out.getCanonicalPath() + File.separator).startsWith(root)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(out);
				int n;
				// Copies through one 8 KB buffer that is reused for all entries.
				while ((n = in.read(buf)) > 0) {
					fos.write(buf, 0, n);
				}
				fos.close();
				in.close();
			}
		} finally {
			zip.close();
		}
	}
}
