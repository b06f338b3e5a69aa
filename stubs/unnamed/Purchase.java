package unnamed;

import com.rennolix.efw.manager.PurchaseCallback;

/**
 * STAND-IN for the device's billing service (in-app purchase), which this build does not have.
 * Every purchase is answered at once as not paid, so the trial stays in force. Only test code in
 * package unnamed may set {@link #answerPaid} to answer paid.
 */
public final class Purchase {
	/** Answer given to every purchase; false (not paid) except when a test sets it. */
	static boolean answerPaid = false;

	private PurchaseCallback listener;

	public Purchase() {
	}

	public final void setListener(PurchaseCallback listener) {
		this.listener = listener;
	}

	/** Starts a purchase of that product at that price; the answer goes to the listener. */
	public final void start(String productId, String price, String currency) {
		System.out.println("Purchase (stand-in): " + productId + " " + price + " " + currency
				+ " -> " + (answerPaid ? "paid" : "not paid"));
		if (listener != null)
			listener.onPurchaseResult(answerPaid);
	}
}
