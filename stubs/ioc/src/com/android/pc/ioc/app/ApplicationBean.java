// Stand-in for the ioc injection library's application base: it registers the injection
// (Injector) for every activity, then calls init().
package com.android.pc.ioc.app;

import android.app.Application;

public class ApplicationBean extends Application {
	public static final Logger logger = new Logger();
	/** Only kept: the app opens no database. */
	private String dbDirs;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new Injector());
		init();
	}

	public void init() {
	}

	public void setDbDirs(String dir) {
		dbDirs = dir;
	}

	public static class Logger {
		public void s(String msg) {
			System.out.println(msg);
		}
	}
}
