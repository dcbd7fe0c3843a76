// Stand-in for the ioc injection library: what a FastHttp call got back.
package com.android.pc.ioc.internet;

public class ResponseEntity {
	private final int status;
	private final String content;

	public ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	/** 0 when an answer came back (whatever its HTTP code), 1 on a network failure. */
	public int getStatus() {
		return status;
	}

	/** The body ("" on a network failure). */
	public String getContentAsString() {
		return content;
	}
}
