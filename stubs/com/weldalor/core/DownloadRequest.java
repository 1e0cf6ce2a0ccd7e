// Stand-in for the ad SDK's DownloadRequest: a url, the file to save it to, flags and a tag; nothing
// here downloads it.
package com.weldalor.core;

public class DownloadRequest {

	private String url;

	private String path;

	private int flags;

	private Object tag;

	public DownloadRequest(String url, String path, int flags) {
		this.url = url;
		this.path = path;
		this.flags = flags;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
