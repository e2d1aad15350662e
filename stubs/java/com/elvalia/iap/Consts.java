// Stand-in for the market's in-app billing glue (com.elvalia.iap), which this machine cannot have:
// there is no market app or billing service to bind to. Only the names the game uses are here.
package com.elvalia.iap;

/**
 * The purchase states and response codes the billing service reports.
 */
public class Consts {

	/**
	 * The state of one item in a purchase notification. Only PURCHASED grants the item.
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}

	/**
	 * The answer to a request. Without a market every request ends in RESULT_SERVICE_UNAVAILABLE.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_ERROR
	}
}
