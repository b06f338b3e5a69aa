package com.rennolix.efw.manager;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's application properties (from the .jad / manifest) that the engine reads, and the
 * text split helper the script commands use.
 */
public final class AppProperties {
	/** More-Games = "true" */
	public boolean moreGamesEnabled;
	/** Producer, "" when absent */
	public String producer;
	/** Partner-Id */
	public String partnerId;
	/** User-Id */
	public String userId;
	/** Buy-Product-Id, null when absent */
	public String buyProductId;
	/** Buy-Price, null when absent */
	public String buyPrice;
	/** Buy-Currency */
	public String buyCurrency;
	/** Banner-Text, null when absent (no banner) */
	public String bannerText;
	/** Banner-URL */
	public String bannerUrl;
	/** Score-Servers: base URLs ending in '/', separated by '|'; null when absent */
	public String[] scoreServers;

	public AppProperties(MIDlet midlet) {
		moreGamesEnabled = "true".equals(midlet.getAppProperty("More-Games"));
		producer = midlet.getAppProperty("Producer");
		if (producer == null)
			producer = "";
		partnerId = midlet.getAppProperty("Partner-Id");
		userId = midlet.getAppProperty("User-Id");
		buyProductId = midlet.getAppProperty("Buy-Product-Id");
		buyPrice = midlet.getAppProperty("Buy-Price");
		buyCurrency = midlet.getAppProperty("Buy-Currency");
		bannerText = midlet.getAppProperty("Banner-Text");
		bannerUrl = midlet.getAppProperty("Banner-URL");
		String servers = midlet.getAppProperty("Score-Servers");
		if (servers != null)
			scoreServers = split(servers, "|");
	}

	/** The score servers of the properties, or defaults when the property is absent. */
	public final String[] getScoreServers(String[] defaults) {
		return scoreServers != null ? scoreServers : defaults;
	}

	/**
	 * Splits text at each occurrence of the literal separator. Empty parts are kept, so
	 * "a||b" gives {"a", "", "b"} and "" gives {""}.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
