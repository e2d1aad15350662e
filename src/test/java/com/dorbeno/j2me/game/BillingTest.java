package com.dorbeno.j2me.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(PhoneRunner.class)
public class BillingTest
{
	/**
	 * Even with billing reported available and a new enough market app, a purchase request on this
	 * machine is refused: the error dialog shows and the upgrade stays unbought.
	 */
	@Test
	public void purchaseRequestEndsUnpaid()
	{
		Phone.start().frames(2);
		GameApp.billingAvailable = true;
		GameApp.airplaneMode = false;
		MIDlet.marketVersion = "3.0.0";

		FrontEnd.screenIAP.tryPurchaseItem(2);
		ShadowLooper.idleMainLooper();

		assertSame(IAPScreen.errorDialog, FrontEnd.currentDialog);
		assertFalse(FrontEnd.instance.isCheatBought(2));
	}
}
