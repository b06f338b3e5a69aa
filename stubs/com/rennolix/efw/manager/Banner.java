package com.rennolix.efw.manager;

/**
 * STAND-IN for an ad of the device's ad service: here always a text banner (type 0) with the
 * text and URL of the application properties Banner-Text and Banner-URL.
 */
public final class Banner {
	/** 0 text (content is a String), 1 image (content is an Image). */
	private final int type;
	private final Object content;
	private final String url;

	Banner(int type, Object content, String url) {
		this.type = type;
		this.content = content;
		this.url = url;
	}

	public final int getType() {
		return type;
	}

	public final Object getContent() {
		return content;
	}

	public final String getUrl() {
		return url;
	}
}
