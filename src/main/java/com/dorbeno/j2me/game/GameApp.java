/*
 * Boots the game, owns its shared singletons, persists its state to files, and handles in-app
 * billing. init builds the front end and shared objects, then starts loading and billing; load
 * fills options, sounds, the hiscore table and the game screen, then reads saved data and sets
 * finishedLoading last. The lifecycle methods tie pause, resume and shutdown to autoSave and
 * autoLoad, which read and write options, hiscores and the current game. The process and saveGame
 * methods share isProcessing and isSaving under the class lock, so a frame and a save never
 * overlap. Purchase requests go through the static billing service, and its replies arrive in the
 * inner observer, which refreshes the IAP screen.
 */
package com.dorbeno.j2me.game;

import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.elvalia.iap.BillingService;
import com.elvalia.iap.Consts;
import com.elvalia.iap.PurchaseObserver;
import com.elvalia.iap.ResponseHandler;
import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.sys.Application;
import com.dorbeno.j2me.lib.sys.FixedPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.microedition.midlet.MIDlet;

public class GameApp extends Application {

	private Handler handler = new Handler(android.os.Looper.getMainLooper());
	private static BillingService billingService;
	private fgolPurchaseObserver purchaseObserver;

	public static GameScreen gameScreen = null;
	public static FrontEnd frontEnd = null;

	public static final int
		cHiscoreNumTables = 3,
		cHiscoreNumVisibleTables = 3
		;

	public static HiscoreTable hiscoreTable = null;
	public static Water water = null;
	public static TouchVisuals touchVisuals = null;
	public static Effects effects = null;

	public static boolean billingAvailable = false;
	public static boolean airplaneMode = false;

	/**
	 * One row per hiscore table, matching cHiscoreNumTables, each with eight entries from best
	 * down; defaultTimes and defaultNames have the same shape and all three go together to
	 * makeDefaultTable.
	 */
	private static final int[][] defaultScores = new int[][]{
		{750000, 600000, 500000, 375000, 250000, 200000, 150000,  75000},
		{750000, 600000, 500000, 375000, 250000, 200000, 150000,  75000},
		{750000, 650000, 600000, 500000, 400000, 300000, 200000, 100000}
	};

	private static final int[][] defaultTimes = new int[][]{
		{1200, 900, 720, 600, 480, 240, 120,  60},
		{1201, 901, 721, 601, 481, 241, 121,  61},
		{1202, 902, 722, 602, 482, 242, 122,  62}
	};

	private static final String[][] defaultNames = new String[][]{
		{"ZORB", "QUILL", "VEXO", "NIMBO", "TARKA", "JUNO", "OKRA", "PIXEL"},
		{"BLIP", "DRAKO", "FENNO", "GRIXA", "HOOBA", "KLEMM", "MOXTA", "NUBBY"},
		{"PLIX", "RUNDA", "SKOFF", "TRUXA", "VORBA", "WIBBO", "YOLKA", "ZIPPYDOO"}
	};


	public static boolean continueGameAvailable = false;
	public static boolean finishedLoading = false;

	public static volatile boolean isSaving = false;
	public static volatile boolean isProcessing = false;

	public static String strMovieTrailerURL = "http://youtu.be/IQJ4frL6qQE";

    /**
     * Indexed by tryBuyItem's iapIndex; the chosen entry is the product id sent with the purchase
     * request.
     */
    public static String[] iapKeyNames = {"com.elvalia.piranha.extragore","com.elvalia.piranha.extrapiranhas","com.elvalia.piranha.waterpark"};

	/**
	 * Builds everything load() needs before loading starts, so frontEnd already exists and is the
	 * current screen when backgroundLoad runs.
	 */
	public void init() {

		FixedPoint.startup();

		BaseScreen.setDefaultRes(480, 320);

		frontEnd = new FrontEnd();
		water = new Water();
		touchVisuals = new TouchVisuals();
		effects = new Effects();

		frontEnd.setBackgroundColour(-1);
		BaseScreen.setCurrent(frontEnd);

		backgroundLoad();

        initBilling();
	}

    /**
     * Any previous service is reset before being replaced, and because the field is static,
     * restorePurchases and tryBuyItem always use the latest one. billingAvailable starts from
     * checkBillingSupported and may later be cleared by the observer's onBillingSupported. The
     * airplane-mode flag is read again on each call.
     */
    private void initBilling() {
        purchaseObserver = new fgolPurchaseObserver(handler);

        if (billingService != null) {
            billingService.reset();
        }
        billingService = new BillingService();
        billingService.setContext(this);
        ResponseHandler.register(purchaseObserver);
        if (!billingService.checkBillingSupported()) {
            billingAvailable = false;
        } else {
            billingAvailable = true;
        }
        setAirplaneMode();
    }

	/**
	 * Runs in a fixed order: the default hiscore table is built first, so autoLoad can overwrite
	 * it from file or fall back to it. Only the check form of loadGame is used here, which sets
	 * continueGameAvailable without restoring play. finishedLoading is set last; pauseApp exits
	 * the process while it is still false.
	 */
	public void load() {

		loadOptions();

		GameSoundManager.load();

		try {
			hiscoreTable = new HiscoreTable(cHiscoreNumTables);
			// Fills the new table with the default names, scores and times so it is never empty,
			// even when no hiscore file exists.
			resetHiscores();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		try {
			Application.printMemoryStatus();
		} catch(Exception e) {
			e.printStackTrace();
		}

		try {
			frontEnd.startup();
		} catch(Exception e) {
			e.printStackTrace();
		}

		Application.printMemoryStatus();
		frontEnd.loadTitleScreen();

		try {
			gameScreen = new GameScreen();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// autoLoad reads the options file a second time, after loadOptions above.
		autoLoad();
		continueGameAvailable = loadGame(true);

		finishedLoading = true;
	}

	public static void resetHiscores() {
		hiscoreTable.makeDefaultTable(cHiscoreNumTables, defaultNames, defaultScores, defaultTimes);
	}

	public void process() {
		// ***************************************************************************************
		// process the front end (if the app has loaded)
		// ***************************************************************************************
		if(loaded) {
			// The wait and the claim are one step, so a save on another thread cannot slip between.
			synchronized(GameApp.class) {
				while(isSaving) {};
				isProcessing = true;
			}
			// Released even when the frame throws, else a save waiting inside the lock would hang.
			try {
				frontEnd.process();
			} finally {
				isProcessing = false;
			}
		}
	}

	/**
	 * Saved hiscores and options are read again on each start once loading is done, picking up
	 * what the last pause wrote.
	 */
	public void startApp() {
		if(loaded) {
			autoLoad();
		}
		if(applicationPaused) {
			unPause();
		}
	}

	/**
	 * Sounds are paused only on the first pause of a run, but autoSave runs on every call.
	 */
	public void pauseApp() {
		hasFocus = false;
		if(!finishedLoading) {
			System.exit(0);
		}
		if(!applicationPaused) {
			GameSoundManager.sfxPause();
			GameSoundManager.musicPause();
		}

		autoSave();
		applicationPaused = true;
	}

	public void unPause() {
		if(applicationPaused) {
			applicationPaused = false;
			GameSoundManager.sfxUnpause();
			GameSoundManager.musicUnpause();

			// If play was running when the app was paused, running the menu control stops gameplay
			// from carrying straight on after the resume.
			if(frontEnd.currentContainer == gameScreen && !gameScreen.isPaused()) {
				gameScreen.ctrlMenu.execute();
			}

			FrontEnd.firstPlaySinceBoot = true;

            // Billing is set up again on resume, which also rereads the airplane-mode setting.
            ResponseHandler.register(purchaseObserver);
            initBilling();
		}
	}

	public void destroyApp(boolean unconditional) {
		try {
			// Only a loaded app has a hiscore table and a game screen to save.
			if(loaded) {
				GameSoundManager.shutDown();
				autoSave();
			}
			super.destroyApp(unconditional);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or unreadable file leaves the current options unchanged, because the exception is
	 * dropped.
	 */
	public static void loadOptions() {

		//opening an application database file - use appropriate method to load file
		try {
			FileInputStream instream = instance.openFileInput("options.bin");
			DataInputStream dis = new DataInputStream(instream);

			frontEnd.loadOptions(dis);

			instream.close();
		} catch (Exception e) {
		}
	}

	public static void saveOptions() {
		// use appropriate method to save file
        try {
		FileOutputStream outstream = instance.openFileOutput("options.bin", 0);
		DataOutputStream dos = new DataOutputStream(outstream);

		frontEnd.saveOptions(dos);

		outstream.close();
        } catch(Exception ex) {
        }
	}

	/**
	 * If the hiscore file is missing or cannot be parsed, the table falls back to the defaults
	 * rather than keeping a part-read state.
	 */
	public static void autoLoad() {
		loadOptions();

		//opening an application database file - use appropriate method to load file
		try {
			FileInputStream instream = instance.openFileInput("hiscores.bin");
			DataInputStream dis = new DataInputStream(instream);

			hiscoreTable.loadHiscores(dis);

			instream.close();
		} catch (Exception e) {
			resetHiscores();
		}
	}

	/**
	 * The hiscore file is rewritten only when the table reports changes, while options and the
	 * game save are attempted on every call. Write errors are dropped.
	 */
	public static void autoSave() {
		if(hiscoreTable.modified) {
			try {
				FileOutputStream outstream = instance.openFileOutput("hiscores.bin", 0);
				DataOutputStream dos = new DataOutputStream(outstream);

				hiscoreTable.saveHiscores(dos);

				outstream.close();
			} catch(Exception ex) {
            }
		}

		saveOptions();

		saveGame();
	}

	public static String getMarketLink() {
		return "";
	}

	/**
	 * Writes the count and then each value, the layout inputStreamReadIntArray reads back. For {4,
	 * 7}, that is 2, 4, 7 as three ints.
	 */
	public static void outputStreamWriteIntArray(DataOutputStream outputStream, int[] data) throws IOException {
		try {
			outputStream.writeInt(data.length);
			for(int i = 0; i < data.length; i++) {
				outputStream.writeInt(data[i]);
			}
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * out must have room for the stored length. An overflow or a short stream ends the read with
	 * its exception and leaves out partly filled.
	 */
	public static void inputStreamReadIntArray(DataInputStream inputStream, int[] out) throws IOException {

		try {
			int len = inputStream.readInt();
			for(int i = 0; i < len; i++) {
				out[i] = inputStream.readInt();
			}
		} catch(Exception e) {
			throw e;
		}

	}

	/**
	 * The file starts with a version number and a flag; the game state follows only when the game
	 * is in the gameplay state, so a save made from a menu loads as having no game to continue.
	 */
	public static void saveGame() {
		if(!continueGameAvailable) {

			synchronized(GameApp.class) {
				while(isProcessing) {};
				isSaving = true;
			}

			try (FileOutputStream outstream = instance.openFileOutput("savegame.bin", 0)) {
				DataOutputStream dos = new DataOutputStream(outstream);

				boolean continueGame = gameScreen.game.gameState == GameLogic.eStateGameplay;

				dos.writeInt(1);	// version
				dos.writeInt((continueGame) ? 1 : 0);

				if(continueGame) {
					gameScreen.game.saveState(dos);
				}

				outstream.close();
			} catch(Exception ex) {
				// A save cut short would load out of step, so none is kept.
				instance.deleteFile("savegame.bin");
            }

			// Cleared after both the normal and the failed path, so process is never left waiting.
			isSaving = false;
		}
	}

	/**
	 * Returns true only when the file has version 1 and its flag says a game was in progress. With
	 * onlyCheckExists set, it reads just those two ints and leaves the game untouched. Any other
	 * version, or a missing file, returns false.
	 */
	public static boolean loadGame(boolean onlyCheckExists) {
		boolean continueGame = false;

		try (FileInputStream instream = instance.openFileInput("savegame.bin")) {
			DataInputStream dis = new DataInputStream(instream);

			int version = dis.readInt();
			if(version == 1) {

				continueGame = dis.readInt() != 0;

				if(continueGame && !onlyCheckExists) {
					gameScreen.game.loadState(dis);
				}

				instream.close();
			} else {
				instream.close();
				continueGame = false;
			}
		} catch (Exception e) {
			continueGame = false;
			// A save that failed part way leaves the game half restored, so the level starts afresh.
			if(!onlyCheckExists) {
				gameScreen.newGame();
			}
		}

		return continueGame;
	}

    private void logProductActivity(String product, String activity) {
        Log.d("Piranha3DD", product + ": " + activity);
    }

    public static void restorePurchases() {
        billingService.restoreTransactions();
    }

    /**
     * Returns 0 when the request is sent, -1 if the version check fails, -2 in airplane mode, or
     * -3 if the service refuses. The version check is tested first for the code, so a failed
     * version check while in airplane mode gives -1. An index outside iapKeyNames throws.
     */
    public static int tryBuyItem(int iapIndex) {
		int result;

		String productId = iapKeyNames[iapIndex];

		if (!airplaneMode && buildOk() && billingService.requestPurchase(productId, "Some random payload crap")) {
			Log.d("Piranha3DD", "Sucessfully requested purchase");
			result = 0;
		} else {
			Log.d("Piranha3DD", "Error requesting purchase");
			result = (!buildOk()) ? -1 : ((airplaneMode) ? -2 : -3);
		}

		return result;
	}

	/**
	 * The version needs exactly three numeric parts, weighted 100, 10 and 1, with a total of at
	 * least 100. For example, "1.0.0" gives 100 and passes, "0.9.9" gives 99 and fails, and "1.2"
	 * has two parts and fails.
	 */
	private static boolean buildOk() {
		boolean result;
		try {
			StringTokenizer st = new StringTokenizer(MIDlet.marketVersion, ".");
			if(st.countTokens() == 3 && Integer.parseInt(st.nextToken()) * 100 + Integer.parseInt(st.nextToken()) * 10 + Integer.parseInt(st.nextToken()) >= 100) {
				result = true;
			} else {
				result = false;		// failed platform - parse failure
			}
		} catch(Exception ex) {
			result = false;			// failed platform - no version
		}
		return result;
	}

	private void setAirplaneMode() {
		// The setting defaults to 0 when absent, which counts as not in airplane mode.
		airplaneMode = Settings.System.getInt(GameApp.this.getApplicationContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	private class fgolPurchaseObserver extends PurchaseObserver {

		public fgolPurchaseObserver(Handler handler) {
			super(instance, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			Log.i("Piranha3DD", "supported: " + supported);
			if (!supported) {
				billingAvailable = false;
				System.out.println(" BILLING NOT AVAILABLE (IN GAMEAPP)");
			}

		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
			Log.i("Piranha3DD", "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			if (developerPayload == null) {
				logProductActivity(itemId, purchaseState.toString());
			} else {
				logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
			}

			// A completed purchase is passed to the IAP screen with its item id; any other state
			// only asks that screen to refresh.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> PURCHASED: " + itemId);
				frontEnd.screenIAP.purchaseComplete(itemId);
			} else {
				frontEnd.screenIAP.purchasesUpdated();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			Log.d("Piranha3DD", request.mProductId + ": " + responseCode);
			// A successful send only logs, because the result comes later through
			// onPurchaseStateChange. Cancel and error replies refresh the IAP screen at once.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i("Piranha3DD", "purchase was successfully sent to server");
				logProductActivity(request.mProductId, "sending purchase request");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i("Piranha3DD", "user canceled purchase");
				logProductActivity(request.mProductId, "dismissed purchase dialog");
				frontEnd.screenIAP.purchasesUpdated();
			} else {
				Log.i("Piranha3DD", "purchase failed");
				logProductActivity(request.mProductId, "request purchase returned " + responseCode);
				frontEnd.screenIAP.purchasesUpdated();
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.d("Piranha3DD", "completed RestoreTransactions request");
			} else {
				Log.d("Piranha3DD", "RestoreTransactions error: " + responseCode);
			}
			// The screen is refreshed whether the restore succeeded or not.
			frontEnd.screenIAP.purchasesUpdated();
		}

	}

	private enum Managed {
		MANAGED,
		UNMANAGED
	}

}
