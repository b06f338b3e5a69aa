package com.rennolix.efw.manager;

/**
 * Trial or full version: state 0 (trial, with the trial limits) until a purchase succeeds and
 * activate() is called, then 1. Held in memory for the running session.
 */
public final class ActivationManager {
	private static ActivationManager instance;
	private int state;

	private ActivationManager() {
	}

	public static synchronized ActivationManager getInstance() {
		if (instance == null)
			instance = new ActivationManager();
		return instance;
	}

	/** 0 trial, 1 activated. */
	public final synchronized int getState() {
		return state;
	}

	/** Called when a purchase has been paid. */
	public final synchronized void activate() {
		state = 1;
	}
}
