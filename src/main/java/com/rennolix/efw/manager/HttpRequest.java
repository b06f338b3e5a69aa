/*
 * Fetches one URL of a score-server list over a GET on a new thread, then either shows the reply
 * or retries further down the list. The constructor only stores the list position and targets;
 * start must be called to set the url before run can open a connection. The label is written and
 * the scenes repainted from the request thread, not the caller's.
 */
package com.rennolix.efw.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.Label;
import unnamed.SceneManager;

/**
 * One score-server request: a GET in its own thread. A 200 reply's text goes into the label;
 * any other answer or an error passes on to the next server of the list.
 */
final class HttpRequest implements Runnable {
	private final ScriptAction action;
	private final String[] urls;
	private final int index;
	private final Label label;
	private final int actionCode;
	private String url;

	HttpRequest(ScriptAction action, String[] urls, int index, Label label, int actionCode) {
		this.action = action;
		this.urls = urls;
		this.index = index;
		this.label = label;
		this.actionCode = actionCode;
	}

	final void start(String url) {
		this.url = url;
		new Thread(this).start();
	}

	public final void run() {
		String reply = null;
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				in = connection.openInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				int n;
				while ((n = in.read(buffer)) != -1)
					bytes.write(buffer, 0, n);
				// trim drops surrounding whitespace such as a trailing newline; an empty 200 body
				// still gives a non-null "", so it is shown rather than passed on.
				reply = new String(bytes.toByteArray(), "UTF-8").trim();
			}
		} catch (IOException ex) {
			System.out.println("HttpRequest " + url + ": " + ex);
		} catch (RuntimeException ex) {
			System.out.println("HttpRequest " + url + ": " + ex);
		} finally {
			// Both closes run whether the request succeeded or failed; a failing close is only
			// printed and leaves reply as it was.
			try {
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		if (reply == null) {
			// The same urls, label and action code go on with index + 1, so each failure moves one
			// step further along the list.
			ScriptAction.startRequestOn(action, urls, index + 1, label, actionCode);
		} else if (label != null) {
			// With a null label a successful reply is dropped, and no further server is tried.
			label.setText(reply, false);
			SceneManager.getInstance().repaint();
		}
	}
}
