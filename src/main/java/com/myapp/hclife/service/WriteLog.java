/*
 * A singleton created eagerly. init opens the file in append mode, so lines from earlier runs are
 * kept, and an IOException is only printed.
 */
package com.myapp.hclife.service;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 定位日志：init时在外部存储的loc.log中记下启动时间
 */
public class WriteLog {
	private static WriteLog instance = new WriteLog();

	public static WriteLog getInstance() {
		return instance;
	}

	public void init() {
		File file = new File(Environment.getExternalStorageDirectory(), "loc.log");
		try (FileWriter writer = new FileWriter(file, true)) {
			// The pattern gives a 19-character timestamp, and the trailing newline keeps each
			// start on its own line.
			writer.write("start " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
