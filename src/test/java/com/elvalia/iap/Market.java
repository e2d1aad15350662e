package com.elvalia.iap;

/**
 * Test side only: the market's answers for a user who has paid, handed to the registered observer
 * on its handler's thread (the main looper; Phone.frames runs them), as the billing glue delivers
 * them. Nothing in the game can call this.
 */
public final class Market
{
	private Market() {
	}

	/** The market's notice that the product is paid for. */
	public static void reportPurchased(final String productId) {
		final PurchaseObserver o = ResponseHandler.sPurchaseObserver;
		o.mHandler.post(() -> o.onPurchaseStateChange(Consts.PurchaseState.PURCHASED, productId, 1, System.currentTimeMillis(), null));
	}

	/** The answers to a restore: the request is done, then each owned product is reported paid. */
	public static void reportRestored(final String... productIds) {
		final PurchaseObserver o = ResponseHandler.sPurchaseObserver;
		final BillingService.RestoreTransactions request = new BillingService().new RestoreTransactions();
		o.mHandler.post(() -> o.onRestoreTransactionsResponse(request, Consts.ResponseCode.RESULT_OK));
		for (final String id : productIds) {
			reportPurchased(id);
		}
	}
}
