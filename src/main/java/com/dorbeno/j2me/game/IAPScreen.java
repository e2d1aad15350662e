/*
 * Presents an upgrades screen with three purchasable items, indexed 0 to 2: a row of item images
 * sits above a row of on/off toggles, and a restore button sits apart from them. Taps arrive in
 * controlExecuted. A bought item has its FrontEnd cheat flag flipped, and updateButtons then
 * redraws the toggles. An unbought item stores its index in itemSelected and opens a buy dialog,
 * whose Buy button calls tryPurchaseItem. Billing results come back through purchaseComplete and
 * purchasesRestored, which pop any dialog marked by dialogDisplayed. Controls, dialogs and flags
 * are static, so every instance shares them.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gfx.ImageSet;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.AnimImage;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;

import javax.microedition.lcdui.Graphics;

class IAPScreen extends ScreenLayout implements ControlHandler
{

    public static ImageSet isIAP;
    /**
     * Grid whose rows 0 to 6 are set in the constructor: the title goes in row 0, the item images
     * in row 1 and the toggles in row 3, and column c in both rows maps to cheat index c.
     */
    public static CellLayout cell = new CellLayout(7);

    /**
     * Item image controls; clicking one has the same effect as clicking the toggle in its column.
     */
    public static GuiControl ctrlIAPExtraGore           = new GuiControl(true);
    public static GuiControl ctrlIAPExtraPiranhas       = new GuiControl(true);
    public static GuiControl ctrlIAPWaterPark           = new GuiControl(true);
    /**
     * Toggle controls; updateButtons swaps the sequence inside their IconImage, so their
     * controlImage must stay an IconImage.
     */
    public static GuiControl ctrlExtraGoreButton        = new GuiControl(true);
    public static GuiControl ctrlExtraPiranhasButton    = new GuiControl(true);
    public static GuiControl ctrlWaterParkButton        = new GuiControl(true);

    public static GuiControl ctrlPlay                   = new GuiControl(true);
    public static GuiControl ctrlBuy                    = new GuiControl(true);
    public static GuiControl ctrlBack                   = new GuiControl(true);
    public static GuiControl ctrlRestore                = new GuiControl(true);

    public static GuiControl ctrlOk                     = new GuiControl(true);

    /**
     * Index, 0 to 2, of the item whose buy dialog is open; set before openPurchaseDialog and read
     * by setupBuyDialog and by the Buy handler.
     */
    public static int itemSelected = 0;

    /**
     * Frame 0 of each item sequence; the item controls are given these in the constructor.
     */
    public static MenuImage menuExtraGoreImgOff          ;
    public static MenuImage menuExtraPiranhasImgOff      ;
    public static MenuImage menuWaterParkImgOff          ;
    public static MenuImage menuExtraGoreImgOn           ;
    public static MenuImage menuExtraPiranhasImgOn       ;
    public static MenuImage menuWaterParkImgOn           ;

    public static TextImage txtIAPTitle;


    /**
     * Indexed by itemSelected; each entry ends in two newlines so the next text or control in the
     * dialog starts after a blank line.
     */
    public static String[] descriptions = new String[ 3 ];
    public static String[] titles       = new String[ 3 ];

    private ImageSequence gfxIAPBuy;
    private ImageSequence gfxIAPBack;

    private ImageSequence gfxIAPOn;
    private ImageSequence gfxIAPOff;

    private ImageSequence gfxPlay;

    private ImageSequence gfxExtraGore;
    private ImageSequence gfxExtraPiranhas;
    private ImageSequence gfxWaterPark;
    private ImageSequence gfxRestore;
    private ImageSequence gfxProgress;

    /**
     * Shared dialog layouts; each is cleared and refilled by its setup method before it is pushed.
     */
    public static TextLayout onlineScoreDialog = new TextLayout();
    public static TextLayout buyDialog = new TextLayout();
    public static TextLayout restoreDialog = new TextLayout();
    public static TextLayout errorDialog = new TextLayout();
    public static GuiControl ctrlRestoreYes;
    public static GuiControl ctrlRestoreNo;

    public static AnimImage animDoingShit;

    /**
     * True while this screen has pushed a dialog that purchasesUpdated or purchasesRestored should
     * pop; opening the buy dialog does not set it.
     */
    public static boolean dialogDisplayed = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////

    public IAPScreen()
    {
        // Routes this screen's own controls, such as the restore button, to controlExecuted; the
        // grid gets the same handler next so taps inside it arrive there too.
        controlHandler = this;

        cell.controlHandler = this;

        // All gfx sequences except play and the shared menu buttons come from this set, whose
        // images close() unloads and open() reloads.
        isIAP = new ImageSet( "/upgrades.is", false );

        gfxIAPBuy          = isIAP.getImageSequence( "buy" );
        gfxIAPBack         = isIAP.getImageSequence( "cancel" );

        gfxIAPOn           = isIAP.getImageSequence( "on" );
        gfxIAPOff          = isIAP.getImageSequence( "off" );

        gfxPlay             = FrontEnd.imageset.getImageSequence( "play" );
        gfxExtraGore        = isIAP.getImageSequence( "extragore" );
        gfxExtraPiranhas    = isIAP.getImageSequence( "extrapiranhas" );
        gfxWaterPark        = isIAP.getImageSequence( "waterpark" );
        gfxRestore          = isIAP.getImageSequence( "restore" );
        gfxProgress         = isIAP.getImageSequence( "Loading" );

        // All toggles start on the off graphic; updateButtons picks the real state when the screen
        // opens.
        ctrlExtraGoreButton.controlImage     = new IconImage(gfxIAPOff, 0);
        ctrlExtraPiranhasButton.controlImage = new IconImage(gfxIAPOff, 0);
        ctrlWaterParkButton.controlImage     = new IconImage(gfxIAPOff, 0);

        txtIAPTitle = new TextImage(GameScreen.fontGame, "UPGRADES");

        menuExtraGoreImgOff         = new MenuImage(gfxExtraGore, 0             );
        menuExtraPiranhasImgOff     = new MenuImage(gfxExtraPiranhas, 0         );
        menuWaterParkImgOff         = new MenuImage(gfxWaterPark, 0             );

        menuExtraGoreImgOn          = new MenuImage(gfxExtraGore, 1             );
        menuExtraPiranhasImgOn      = new MenuImage(gfxExtraPiranhas, 1         );
        menuWaterParkImgOn          = new MenuImage(gfxWaterPark, 1             );

        ctrlIAPExtraGore.controlImage     = menuExtraGoreImgOff     ;
        ctrlIAPExtraPiranhas.controlImage = menuExtraPiranhasImgOff ;
        ctrlIAPWaterPark.controlImage     = menuWaterParkImgOff     ;

        ctrlPlay.controlImage        = new    MenuImage(gfxPlay    , 0);
        ctrlBuy.controlImage         = new    MenuImage(gfxIAPBuy    , 0);
        ctrlBack.controlImage        = new    MenuImage(gfxIAPBack    , 0);
        ctrlRestore.controlImage     = new    MenuImage(gfxRestore    , 0);

        ctrlOk.controlImage          = new   MenuImage(FrontEnd.gfxMenuOk    , 0);


        cell.setRow(0, 1, 8);
        cell.setRow(1, 3, 6);
        cell.setRow(2, 0, 4);
        cell.setRow(3, 3, 4);
        cell.setRow(4, 0, 2);
        cell.setRow(5, 1, 2);
        cell.setRow(6, 0, 1);

        int flags = 3;

        cell.setCell(0, 0, txtIAPTitle, 1, 1);

        // Column order is gore, piranhas, water park, matching cheat indices 0, 1 and 2 in the
        // handlers.
        cell.setCell(1, 0, ctrlIAPExtraGore     , 1, flags);
        cell.setCell(1, 1, ctrlIAPExtraPiranhas , 1, flags);
        cell.setCell(1, 2, ctrlIAPWaterPark     , 1, flags);

        cell.setCell(3, 0, ctrlExtraGoreButton    , 1, flags);
        cell.setCell(3, 1, ctrlExtraPiranhasButton, 1, flags);
        cell.setCell(3, 2, ctrlWaterParkButton    , 1, flags);

        controlHandler = this;
        addControl(cell);

        // The restore button sits outside the grid and is positioned by layout().
        ctrlRestore.initialise();
        addControl(ctrlRestore);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Dialogs
        ///////////////////////////////////////////////////////////////////////////////////////////

        animDoingShit = new AnimImage( gfxProgress, 12 );

        // Replaces the instances made by the static initialisers, while buyDialog and
        // onlineScoreDialog keep their first instances.
        errorDialog        = new TextLayout();
        restoreDialog      = new TextLayout();

        ctrlRestoreYes = new GuiControl( true );
        ctrlRestoreNo  = new GuiControl( true );

        ctrlRestoreYes.controlImage = new    MenuImage(FrontEnd.gfxMenuYes, 0);
        ctrlRestoreNo.controlImage  = new    MenuImage(FrontEnd.gfxMenuNo, 0);

        ///////////////////////////////////////////////////////////////////////////////////////////
        // Descriptions
        ///////////////////////////////////////////////////////////////////////////////////////////

        descriptions[ 0 ] = "Want more blood and guts? Double the amount of gore with this succulent upgrade.\n\n";
        descriptions[ 1 ] = "Pack not large enough? Grow your pack up to a monstrous size of 20 with this awesome upgrade!\n\n";
        descriptions[ 2 ] = "Devour the humans while they frolic in the Water Park! Watch out for Fallon and his pesky crew!\n\n";

        titles[ 0 ] = "Extra Gore\n\n";
        titles[ 1 ] = "Extra Piranhas\n\n";
        titles[ 2 ] = "Water Park\n\n";

        // Computes grid and restore button positions from the current display size.
        layout();

    }

    public void updateButtons()
    {

        // The restore button is hidden only when all three items are bought.
        ctrlRestore.hidden = FrontEnd.instance.isCheatBought( 0 ) &&
                              FrontEnd.instance.isCheatBought( 1 ) &&
                               FrontEnd.instance.isCheatBought( 2 )  ;

        GameScreen gameScreen = GameApp.gameScreen;
        GameLogic game = GameScreen.game;

        // A toggle shows the on graphic only while its cheat is enabled; bought-but-disabled and
        // unbought items both show off.
        boolean cheat = FrontEnd.instance.isCheatEnabled( 0 );
        ((IconImage)ctrlExtraGoreButton.controlImage).imgSeq = (cheat) ? gfxIAPOn : gfxIAPOff;

        cheat = FrontEnd.instance.isCheatEnabled( 1 );
        ((IconImage)ctrlExtraPiranhasButton.controlImage).imgSeq = (cheat) ? gfxIAPOn : gfxIAPOff;
        // The piranha cap follows item 1's enabled flag: 20 when enabled, 10 otherwise.
        GameObj.cMaxPiranhasAvailable = (cheat) ? 20 : 10;

        cheat = FrontEnd.instance.isCheatEnabled( 2 );
        ((IconImage)ctrlWaterParkButton.controlImage).imgSeq = (cheat) ? gfxIAPOn : gfxIAPOff;

    }

    public void open()
    {
        super.open();
        // close() unloaded the images, so they are reloaded on each open. The toggles are then
        // refreshed in case purchases or flags changed meanwhile.
        isIAP.reloadImages();
        updateButtons();
    }

    public void close()
    {
        // Unloads the upgrade images before the base close runs; open() reloads them.
        isIAP.unloadImages();
        super.close();
    }

    public void process()
    {
        super.process();
    }

    public void paint( Graphics g )
    {
        super.paint( g );
    }

    public void layout()
    {
        // Centres a grid 90% of the screen wide and three quarters high. For 240x320 this gives
        // w=216, x0=12, h=(320/4)*3=240 and y0=40. Height is divided before multiplying, so 322
        // also gives h=240.
        cell.clipRect.w = (short)((BaseScreen.displayWidth*9)/10);
        cell.clipRect.h = (short)((BaseScreen.displayHeight/4)*3);
        cell.clipRect.x0 = (short)((BaseScreen.displayWidth-cell.clipRect.w)/2);
        cell.clipRect.y0 = (short)((BaseScreen.displayHeight-cell.clipRect.h)/2);

        super.layout();

        // Pins the restore button to the left edge, with y0 = display height minus frame 0 rect
        // height plus 2: for 320 and a 30-pixel rect, y0=292. These are set after super.layout(),
        // so they are the last values written.
        ctrlRestore.clipRect.x0 = 4;
        ctrlRestore.clipRect.y0 = (short)(BaseScreen.displayHeight-gfxRestore.getRectHeight( 0 ) + 2);
    }

    /**
     * Empty body: pushing a screen onto this one does nothing.
     */
    public void pushScreen( ScreenLayout container, boolean transition )
    {
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // In App Billing
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void tryPurchaseItem( int itemSelected )
    {
        // Starts at 0, so when billing is unavailable the switch falls to the generic error
        // dialog.
        int error = 0;

        FrontEnd frontEnd = FrontEnd.instance;
        // Nothing happens while any dialog is current, which is why the Buy handler pops the buy
        // dialog before calling this.
        if ( FrontEnd.currentDialog == null )
        {
            if ( GameApp.billingAvailable )
            {
                error = GameApp.tryBuyItem( itemSelected );
                // A zero from tryBuyItem shows no dialog here. Other codes are mapped below: -2
                // and -1 get specific messages, and anything else gets the generic error.
                if ( error == 0 ) return;
            }

            switch (error)
            {
                case -2:
                    displayCustomErrorDialog( "Airplane mode is enabled, please disable!" );
                    break ;
                case -1:
                    displayCustomErrorDialog( "Market app needs to be at least version 2.3.4" );
                    break ;
                default:
                    displayErrorDialog();
                    break;
            }
        }
    }

    public void openPurchaseDialog()
    {
        setupBuyDialog();
        FrontEnd.instance.pushDialog( buyDialog );

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // ControlHandler
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void controlExecuted( ScreenLayout container, GuiControl control )
    {

        // Handlers are separate ifs, but each control is a distinct object, so one call matches at
        // most one block.
        if ( control == ctrlRestore )
        {
            // Without billing, the restore confirmation is replaced by the generic error dialog.
            if ( !GameApp.billingAvailable )
            {
                displayErrorDialog();
            }
            else
            {
                setupRestoreDialog();
                FrontEnd.instance.pushDialog( restoreDialog );
                dialogDisplayed = true;
            }
        }

        if ( control == ctrlRestoreYes )
        {
            // The connecting dialog is pushed on top of the restore dialog, which stays
            // underneath; dialogDisplayed lets purchasesRestored pop the top one.
            setupDialogDownloading();
            FrontEnd.instance.pushDialog( onlineScoreDialog );
            GameApp.restorePurchases();
            dialogDisplayed = true;
        }

        if ( control == ctrlRestoreNo )
        {
            FrontEnd.instance.popDialog();
            dialogDisplayed = false;
        }


        // A bought item toggles its enabled flag; an unbought one records its index and opens the
        // buy dialog.
        if ( (control == ctrlIAPExtraGore) || (control == ctrlExtraGoreButton) )
        {
            if (FrontEnd.instance.isCheatBought( 0 ) )
            {
                FrontEnd.instance.setCheatEnabled( 0, !FrontEnd.instance.isCheatEnabled( 0 ) );
                updateButtons();
            }
            else
            {
                itemSelected = 0;
                openPurchaseDialog();
            }
        }

        if ( (control == ctrlIAPExtraPiranhas) || (control == ctrlExtraPiranhasButton) )
        {
            if (FrontEnd.instance.isCheatBought( 1 ) )
            {
                FrontEnd.instance.setCheatEnabled( 1, !FrontEnd.instance.isCheatEnabled( 1 ) );
                // The cap is recomputed from the flag that was just flipped.
                GameObj.cMaxPiranhasAvailable = (FrontEnd.instance.isCheatEnabled( 1 )) ? 20 : 10;
                updateButtons();
            }
            else
            {
                itemSelected = 1;
                openPurchaseDialog();
            }
        }

        if ( (control == ctrlIAPWaterPark) || (control == ctrlWaterParkButton) )
        {
            if (FrontEnd.instance.isCheatBought( 2 ) )
            {
                FrontEnd.instance.setCheatEnabled( 2, !FrontEnd.instance.isCheatEnabled( 2 ) );
                // Level select is rebuilt after the water park flag changes.
                FrontEnd.instance.initMenuLevelSelect();
                updateButtons();
            }
            else
            {
                itemSelected = 2;
                openPurchaseDialog();
            }
        }

        if (control == ctrlOk)
        {
            FrontEnd.instance.popDialog();
            dialogDisplayed = false;
        }

        if (control == ctrlBuy)
        {
            // Pops the buy dialog first; tryPurchaseItem receives itemSelected, which the item
            // handler set before the dialog opened.
            FrontEnd.instance.popDialog();
            tryPurchaseItem( itemSelected );
        }

        if (control == ctrlBack)
        {
            FrontEnd.instance.popDialog();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // In App Purchase Dialog
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void setupDialogCommon( TextLayout dialog )
    {
        dialog.iLayoutFlags = 3;
        // Clears earlier text so that reusing a shared dialog starts from empty.
        dialog.clearText();
        // Each dialog is two thirds of the screen in both directions and centred: 240x320 gives
        // 160x213 at (40,53).
        dialog.clipRect.w = (short)((BaseScreen.displayWidth*2)/3);
        dialog.clipRect.h = (short)((BaseScreen.displayHeight*2)/3);
        dialog.clipRect.x0 = (short)((BaseScreen.displayWidth-dialog.clipRect.w)/2);
        dialog.clipRect.y0 = (short)((BaseScreen.displayHeight-dialog.clipRect.h)/2);

        // Buttons added to the dialog report to controlExecuted.
        dialog.controlHandler = this;
    }

    public void setupDialogDownloading()
    {
        setupDialogCommon( onlineScoreDialog );

        // The progress animation comes first, then a blank line and the connecting text.
        onlineScoreDialog.addControl( animDoingShit );
        onlineScoreDialog.formatText( FrontEnd.font, "\n" );
        onlineScoreDialog.formatText( FrontEnd.font, "Connecting...\n" );

        onlineScoreDialog.layout();
    }

    public void setupBuyDialog()
    {
        setupDialogCommon( buyDialog );

        buyDialog.formatText( GameScreen.fontGame, titles[ itemSelected ] );
        buyDialog.formatText( FrontEnd.font, descriptions[ itemSelected ] );
        buyDialog.addControl( ctrlBuy );
        // Spaces separate the Buy and Back controls.
        buyDialog.formatText( FrontEnd.font, "     " );
        buyDialog.addControl( ctrlBack );

        buyDialog.layout();
    }

    public void setupRestoreDialog()
    {
        setupDialogCommon( restoreDialog );

        restoreDialog.formatText( GameScreen.fontGame, "Restoring Purchases\n\n" );
        restoreDialog.formatText( FrontEnd.font, "Have you recently reinstalled the game and want to restore your purchases?\n\n" );
        restoreDialog.addControl( ctrlRestoreYes );
        restoreDialog.formatText( FrontEnd.font, "     " );
        restoreDialog.addControl( ctrlRestoreNo );

        restoreDialog.layout();
    }

    /**
     * Uses the same layout as displayErrorDialog but with caller-supplied text; both push the
     * dialog themselves and set dialogDisplayed.
     */
    public void displayCustomErrorDialog( String error )
    {
        setupDialogCommon( errorDialog );

        errorDialog.formatText( GameScreen.fontGame, "In App Purchases\n\n" );
        errorDialog.formatText( FrontEnd.font, error );
        errorDialog.formatText( FrontEnd.font, "\n\n" );
        errorDialog.addControl( ctrlOk );

        errorDialog.layout();
        FrontEnd.instance.pushDialog( errorDialog );
        dialogDisplayed = true;
    }

    public void displayErrorDialog()
    {
        setupDialogCommon( errorDialog );

        errorDialog.formatText( GameScreen.fontGame, "In App Purchases\n\n" );
        errorDialog.formatText( FrontEnd.font, "Error with your purchase.\n\n" );
        errorDialog.addControl( ctrlOk );

        errorDialog.layout();
        FrontEnd.instance.pushDialog( errorDialog );
        dialogDisplayed = true;
    }

    public void purchaseComplete( String itemId )
    {

        int itemNum = -1;

        // Position in GameApp.iapKeyNames is the cheat index; an unknown id leaves itemNum at -1,
        // and then nothing changes.
        for ( int i = 0; i < GameApp.iapKeyNames.length; ++i )
        {
            if ( GameApp.iapKeyNames[ i ].equals( itemId ) )
            {
                itemNum = i;
                break;
            }
        }

        if ( itemNum != -1 )
        {
            // Marks the item bought and enabled, then purchasesUpdated pops any marked dialog and
            // refreshes the buttons.
            GameApp.frontEnd.setCheatBought( itemNum );
            GameApp.frontEnd.setCheatEnabled( itemNum, true );
            purchasesUpdated();

            // Per-item side effects: item 1 resets the piranha cap (20 while enabled), and item 2
            // rebuilds level select.
            if ( itemNum == 1 )
            {
                GameObj.cMaxPiranhasAvailable = (FrontEnd.instance.isCheatEnabled( 1 )) ? 20 : 10;
            }
            else if ( itemNum == 2 )
            {
                FrontEnd.instance.initMenuLevelSelect();
            }
        }

    }

    public void purchasesUpdated()
    {
        // Pops only when this screen recorded a pushed dialog, then clears the mark.
        if ( dialogDisplayed )
        {
            FrontEnd.instance.popDialog() ;
            dialogDisplayed = false;
        }

        updateButtons();
    }

    public void purchasesRestored( int numItems )
    {
        if ( dialogDisplayed )
        {
            FrontEnd.instance.popDialog() ;
            dialogDisplayed = false;
        }

        setupDialogCommon( errorDialog );

        errorDialog.formatText( GameScreen.fontGame, "In App Purchase Error\n\n" );

        // -1 gives the error text and 0 gives the nothing-to-restore text. Any other value,
        // including other negatives, gets the success text, all under the same title.
        if ( numItems == -1 )
        {
            errorDialog.formatText( FrontEnd.font, "Error restoring your purchases." );
        }
        else if ( numItems == 0 )
        {
            errorDialog.formatText( FrontEnd.font, "No purchases to restore." );
        }
        else
        {
            errorDialog.formatText( FrontEnd.font, "Your purchases were succesfully restored." );
        }

        errorDialog.formatText( FrontEnd.font, "\n\n" );
        errorDialog.addControl( ctrlOk );

        errorDialog.layout();
        FrontEnd.instance.pushDialog( errorDialog );
        dialogDisplayed = true;

        // Refreshes the toggles and the restore button's visibility after the dialog is pushed.
        updateButtons();
    }

}
