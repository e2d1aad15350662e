// Stand-in for the market's in-app billing glue (com.elvalia.iap), which this machine cannot have:
// there is no market app or billing service to bind to. Only the names the game uses are here.
package com.elvalia.iap;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the answers of the billing service. Register it with ResponseHandler.register.
 */
public abstract class PurchaseObserver {

	final Activity mActivity;
	final Handler mHandler;		// purchase state changes are delivered on this handler's thread

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
