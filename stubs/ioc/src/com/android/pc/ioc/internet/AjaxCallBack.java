// Stand-in for the ioc injection library: the answer of a FastHttp call, given on the main thread.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
	void callBack(ResponseEntity entity);

	/** true: the answer is dropped. */
	boolean stop();
}
