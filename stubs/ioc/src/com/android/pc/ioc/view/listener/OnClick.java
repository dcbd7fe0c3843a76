// Stand-in for the ioc injection library: names the click listener in @InjectBinder and @InjectListener.
package com.android.pc.ioc.view.listener;

public final class OnClick {
	private OnClick() {
	}
}
