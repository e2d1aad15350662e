package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.elvalia.iap.Market;


import javax.microedition.midlet.Phone;
import javax.microedition.midlet.PhoneRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The Upgrades screen, played from the main menu. The billing stand-in answers unpaid; only
 * Market (test side) reports a purchase, as the market would.
 */
@RunWith(PhoneRunner.class)
public class UpgradeJobsTest
{
	/** Job 11: Water Park, BUY: refused (no billing here); the market's later report unlocks Level 3. */
	@Test
	public void buyIsRefusedUntilTheMarketReportsThePurchase() throws Exception {
		final Phone phone = toUpgrades();
		Player.tap(phone, IAPScreen.ctrlIAPWaterPark);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.buyDialog);
		assertTrue(Player.text(IAPScreen.buyDialog).contains("Water Park"));
		Player.tap(phone, IAPScreen.ctrlBuy);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.errorDialog);
		assertTrue(Player.text(IAPScreen.errorDialog).contains("Error with your purchase."));
		assertFalse(FrontEnd.instance.isCheatBought(2));

		Market.reportPurchased(GameApp.iapKeyNames[2]);
		phone.frames(1);
		assertNull(FrontEnd.currentDialog);
		assertTrue(FrontEnd.instance.isCheatBought(2) && FrontEnd.instance.isCheatEnabled(2));
		assertTrue(levelSelectOffersLevel3(phone));
	}

	/** The market-version check stays: an old market app, read from the phone, refuses a buy. */
	@Test
	public void oldMarketAppRefusesTheBuy() throws Exception {
		final PackageInfo market = new PackageInfo();
		market.packageName = "com.android.vending";
		market.versionName = "0.9.9";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
		final Phone phone = toUpgrades();
		GameApp.billingAvailable = true;
		Player.tap(phone, IAPScreen.ctrlExtraPiranhasButton);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.buyDialog);
		Player.tap(phone, IAPScreen.ctrlBuy);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.errorDialog);
		assertTrue(Player.text(IAPScreen.errorDialog).contains("Market app needs to be at least version 2.3.4"));
		assertFalse(FrontEnd.instance.isCheatBought(1));
	}

	/** Job 12: owned upgrades switch off and on, and the game follows (gore, piranha cap, Level 3). */
	@Test
	public void ownedUpgradesSwitchOffAndOn() throws Exception {
		final Phone phone = toUpgrades();
		for (final String id : GameApp.iapKeyNames) {
			Market.reportPurchased(id);
		}
		phone.frames(1);
		assertEquals(20, GameObj.cMaxPiranhasAvailable);
		Player.tap(phone, IAPScreen.ctrlExtraGoreButton);
		Player.tap(phone, IAPScreen.ctrlIAPExtraPiranhas);
		Player.tap(phone, IAPScreen.ctrlWaterParkButton);
		assertFalse(FrontEnd.instance.isCheatEnabled(0));
		assertEquals(10, GameObj.cMaxPiranhasAvailable);
		assertFalse(levelSelectOffersLevel3(phone));

		toUpgrades(phone);
		Player.tap(phone, IAPScreen.ctrlIAPExtraGore);
		Player.tap(phone, IAPScreen.ctrlExtraPiranhasButton);
		Player.tap(phone, IAPScreen.ctrlIAPWaterPark);
		assertTrue(FrontEnd.instance.isCheatEnabled(0));
		assertEquals(20, GameObj.cMaxPiranhasAvailable);
		assertTrue(levelSelectOffersLevel3(phone));
	}

	/** Extra Piranhas stays in force when the saved options are read back, as on coming back. */
	@Test
	public void piranhaCapFollowsTheSavedSwitchOnComingBack() throws Exception {
		final Phone phone = Player.toMainMenu();
		Market.reportPurchased(GameApp.iapKeyNames[1]);
		phone.frames(1);
		phone.command("pause");
		GameObj.cMaxPiranhasAvailable = 10;		// as a new process starts
		phone.command("resume");
		assertEquals(20, GameObj.cMaxPiranhasAvailable);
	}

	/**
	 * Job 13: Restore. Billing is not supported here, so it shows the error; with a market that
	 * supports billing it asks, connects, and the restored upgrades come back (Restore then hides).
	 */
	@Test
	public void restorePurchases() throws Exception {
		final Phone phone = toUpgrades();
		Player.tap(phone, IAPScreen.ctrlRestore);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.errorDialog);
		assertTrue(Player.text(IAPScreen.errorDialog).contains("Error with your purchase."));
		Player.tap(phone, IAPScreen.ctrlOk);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == null);

		GameApp.billingAvailable = true;
		Player.tap(phone, IAPScreen.ctrlRestore);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.restoreDialog);
		Player.tap(phone, IAPScreen.ctrlRestoreYes);
		Player.until(phone, 5, () -> FrontEnd.currentDialog == IAPScreen.onlineScoreDialog);
		assertTrue(Player.text(IAPScreen.onlineScoreDialog).contains("Connecting..."));
		Market.reportRestored(GameApp.iapKeyNames);
		phone.frames(1);
		assertNull(FrontEnd.currentDialog);
		assertTrue(FrontEnd.instance.isCheatBought(0) && FrontEnd.instance.isCheatBought(1) && FrontEnd.instance.isCheatBought(2));
		assertTrue(IAPScreen.ctrlRestore.hidden);
	}

	private static Phone toUpgrades() throws Exception {
		return toUpgrades(Player.toMainMenu());
	}

	private static Phone toUpgrades(final Phone phone) throws Exception {
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlIAP"));
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == FrontEnd.screenIAP && FrontEnd.instance.screenState == 1);
		return phone;
	}

	/** From Upgrades: Back, Play; whether the level select lists Level 3. Ends on the main menu. */
	private static boolean levelSelectOffersLevel3(final Phone phone) throws Exception {
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		final Object menuMain = Player.field(FrontEnd.class, null, "menuMain");
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		Player.tap(phone, (GuiControl)Player.field(FrontEnd.class, null, "controlPlay"));
		Player.until(phone, 200, () -> FrontEnd.instance.screenState == 1 && FrontEnd.instance.currentContainer != menuMain);
		final ScreenLayout levelSelect = FrontEnd.instance.currentContainer;
		assertSame(Player.field(FrontEnd.class, null, "menuLevelSelect"), levelSelect);
		final boolean offered = levelSelect.controlList.contains(Player.field(FrontEnd.class, null, "controlLevelSelectLevel3"));
		Player.tap(phone, FrontEnd.instance.ctrlRightSoftKey);
		Player.until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		return offered;
	}
}
