// Stand-in for the market's in-app billing glue (com.elvalia.iap), which this machine cannot have:
// there is no market app or billing service to bind to. Only the names the game uses are here.
package com.elvalia.iap;

/**
 * Hands the billing service's answers to the one registered observer. The service that would
 * answer is absent (see BillingService), so nothing here reports anything.
 */
public class ResponseHandler {

	static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}
}
