package com.myapp.hclife;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.myapp.hclife.utils.Contants;

import java.util.function.BooleanSupplier;

import hclife.server.HclifeServer;

/** Starts the backend replacement once and waits for the app's callbacks on the main looper. */
public final class TestSupport {
	private static HclifeServer server;

	private TestSupport() {
	}

	public static HclifeServer backend() {
		if (server == null) {
			server = HclifeServer.start(0);
		}
		Contants.rul = server.apiUrl();
		return server;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
