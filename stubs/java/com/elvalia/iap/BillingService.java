// Stand-in for the market's in-app billing glue (com.elvalia.iap), which this machine cannot have:
// there is no market app or billing service to bind to. Only the names the game uses are here.
package com.elvalia.iap;

import android.content.Context;

/**
 * Sends requests to the market's billing service. No market can be bound here, so every request
 * fails to be sent and returns false, as the glue does when the service cannot be bound: billing
 * reads as unsupported, a purchase is refused and a restore finds nothing. Nothing here grants an
 * item.
 */
public class BillingService {

	private Context mContext;

	/**
	 * A purchase request for one product, as handed back in onRequestPurchaseResponse.
	 */
	public class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	/**
	 * A request for every item the user owns, as handed back in onRestoreTransactionsResponse.
	 */
	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Returns whether the request was sent. There is no service to ask, so it never is.
	 */
	public boolean checkBillingSupported() {
		return false;
	}

	/**
	 * Returns whether the request was sent. There is no service to send it to, so it never is and
	 * the observer hears nothing.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return false;
	}

	/**
	 * Returns whether the request was sent. There is no service, so nothing is restored.
	 */
	public boolean restoreTransactions() {
		return false;
	}

	/**
	 * Unbinds from the service; nothing is bound here.
	 */
	public void reset() {
		mContext = null;
	}
}
