package com.talrofen.metoon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class FileOps {

	/**
	 * Writes the file held in the zip to target, creating target's folder. Returns false when the
	 * zip can't be read or holds no file.
	 */
	public static boolean unpack(File zip, File target) {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			if (in.getNextEntry() != null) {
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					copy(in, out);
				}
				return true;
			}
		} catch (IOException e) {
		}
		return false;
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
