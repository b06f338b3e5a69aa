package com.rennolix.efw.manager;

/**
 * Answer of a purchase started by BUY. Paid: the game is activated and the main menu opens.
 * Not paid: the trial stays and the activation screen's "activation_info" label tells the player.
 */
public final class PurchaseCallback {
	/** String key of the text shown when a purchase was not paid. */
	static final String UNPAID_TEXT = "activation_failed";
	private final ScriptAction action;

	public PurchaseCallback(ScriptAction action) {
		this.action = action;
	}

	public final void onPurchaseResult(boolean paid) {
		if (paid) {
			ActivationManager.getInstance().activate();
			new ScriptAction(action, "OPENMENU", "mainmenuscreen").execute();
		} else {
			new ScriptAction(action, "SETLABELTEXT", "activationscreen|activation_info|" + UNPAID_TEXT).execute();
		}
	}
}
