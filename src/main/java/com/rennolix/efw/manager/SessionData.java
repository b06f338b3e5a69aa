package com.rennolix.efw.manager;

import java.util.Hashtable;

import unnamed.SettingEntry;

/**
 * The settings of the running session, kept in memory: START fills it from the stored settings,
 * ADDSETTING / REMOVESETTING change it and GETSETTINGTO reads it.
 */
public final class SessionData {
	/** True once START has copied the stored settings in. */
	public boolean loaded;
	/** key (String) -> value (String) */
	public final Hashtable values = new Hashtable();

	/** Sets the entry's key to its value, replacing an earlier value. */
	public final void add(SettingEntry entry) {
		values.put(entry.getKey(), entry.getValue());
	}

	/** Returns the value of that key, or null when there is none. */
	public final String get(String key) {
		return (String) values.get(key);
	}

	public final void remove(String key) {
		values.remove(key);
	}
}
