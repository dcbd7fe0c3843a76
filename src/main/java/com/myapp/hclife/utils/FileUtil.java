/*
 * Stores Java-serialized objects in the app's private files directory, one file per key, and reads
 * them back. getObject returns null for a missing file or for any read or class error, so callers
 * cannot tell those cases apart.
 */
package com.myapp.hclife.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象存到应用自己的文件目录；存null即删除
 */
public class FileUtil {

	public static void saveObject(Context context, Object value, String key) {
		File file = new File(context.getFilesDir(), key);
		if (value == null) {
			file.delete();
			return;
		}
		// Overwrites any earlier file for the key; a write failure is only printed.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(Context context, String key) {
		File file = new File(context.getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The caller must cast the result. A stored class that has changed incompatibly ends
			// up here as an exception and a null return.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
