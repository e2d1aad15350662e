/*
 * Builds the options screen: tilt and touch mode buttons, sound and vibration toggles, a calibrate
 * button and a tilt-sensitivity slider, plus a live preview of the tilt reading drawn as a dot
 * inside a circle. open() loads the images and the stored sensitivity, and close() unloads the
 * images again. process() polls the tilt each frame and shows which input mode is chosen by
 * swapping icon frames and greying the tilt-only controls. controlExecuted applies each press to
 * FrontEnd settings, and shows a small dialog when calibration is refused.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.BaseScreen;
import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.gui.control.ControlHandler;
import com.dorbeno.j2me.lib.gui.control.GuiControl;
import com.dorbeno.j2me.lib.gui.image.IconImage;
import com.dorbeno.j2me.lib.gui.image.TextImage;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;
import com.dorbeno.j2me.lib.gui.layout.ScreenLayout;
import com.dorbeno.j2me.lib.gui.layout.TextLayout;
import com.dorbeno.j2me.lib.snd.SoundBank;
import com.dorbeno.j2me.lib.sys.VecMath;

import javax.microedition.lcdui.Graphics;

class OptionsScreen extends CellLayout implements ControlHandler
{
    public static TextImage textTitle;
    public static GuiControl ctrlTilt=new GuiControl(true);
    public static GuiControl ctrlTouch=new GuiControl(true);
    public static GuiControl ctrlCalibrate=new GuiControl(true);
    public static GuiControl ctrlVibrate=new GuiControl(true);
    public static GuiControl ctrlSound=new GuiControl(true);
    /**
     * The slider's fp_value mirrors FrontEnd.tilt_sensitivity: it is loaded in open() and written
     * back when the slider fires.
     */
    public static SliderControl ctrlSensitivity=new SliderControl(true);

    /**
     * Modal message shown instead of calibrating when GameApp.dodgyCalibratePosition is set; its
     * OK button comes back to this handler.
     */
    public static TextLayout dodgyCalibrateDialog=new TextLayout();
    public static GuiControl ctrlDialogOK=new GuiControl(true);

    public OptionsScreen()
    {
        super(5);
        setRow(0,1,2);
        setRow(1,3,2);
        setRow(2,2,2);
        setRow(3,2,2);
        setRow(4,2,2);

        //gfx
        gfxTank=FrontEnd.isControls.getImageSequence("circle");
        gfxDot=FrontEnd.isControls.getImageSequence("dot");
        gfxDodgyDot=FrontEnd.isControls.getImageSequence("dodgydot");
        gfxTilt=FrontEnd.isControls.getImageSequence("tilt");
        gfxDPad=FrontEnd.isControls.getImageSequence("touch");

        int chv=3;

        textTitle=new TextImage(GameScreen.fontGame,"OPTIONS");
        ctrlCalibrate.controlImage=new MenuImage(FrontEnd.gfxMenuCalibrate,0);
        ctrlSound.controlImage=new MenuImage(FrontEnd.sound?FrontEnd.gfxMenuSoundOn	:FrontEnd.gfxMenuSoundOff,0);
        ctrlVibrate.controlImage=new MenuImage(FrontEnd.vibration ? FrontEnd.gfxMenuVibOn : FrontEnd.gfxMenuVibOff,0);
        ctrlSensitivity.controlImage=new IconImage(FrontEnd.gfxMenuSliderRail, 0);
        ctrlSensitivity.buttonImage=new IconImage(FrontEnd.gfxMenuSliderButton, 0);
        ctrlSensitivity.textLabel=new TextImage(FrontEnd.font,"Tilt Sensitivity");
        ctrlDialogOK.controlImage=new MenuImage(FrontEnd.gfxMenuOk,0);

        ctrlTilt.controlImage= iconTilt=new MenuImage(gfxTilt,0);
        ctrlTouch.controlImage= iconTouch=new MenuImage(gfxDPad,0);

        setCell(0, 0, textTitle, 1, chv);
        // Column 0 holds the mode and toggle buttons; calibrate and the slider share rows 1 and 4
        // to their right.
        setCell(1, 0, ctrlTilt, 1,chv);
        setCell(2, 0, ctrlTouch, 1,chv);
        setCell(3, 0, ctrlSound, 1,chv);
        setCell(4, 0, ctrlVibrate, 1,chv);
        setCell(1, 1, null, 2, chv);
        setCell(1, 2, ctrlCalibrate, 1, chv);
        setCell(2, 1, null, 3, chv);
        setCell(3, 1, null, 3, chv);
        setCell(4, 1, ctrlSensitivity, 3, chv);
        controlHandler=this;

        layout();
    }

    public void open()
    {
        super.open();

        ctrlSensitivity.fp_value=FrontEnd.tilt_sensitivity;
        // Control images are only loaded while this screen is open; close() unloads them.
        FrontEnd.isControls.reloadImages();
        setupDodgyCalibrateDialog();
    }

    public void close()
    {
        super.close();
        FrontEnd.isControls.unloadImages();
    }

    public void process()
    {
        super.process();
        // The tilt is refreshed every frame so the preview dot in paint() follows the device.
        GameApp.gameScreen.game.refreshControlTilt();
        // Frame 1 marks the selected mode: touch shows it when the d-pad is on, tilt when it is
        // off.
        iconTouch.image=FrontEnd.dpad_enabled?1:0;
        iconTilt.image=FrontEnd.dpad_enabled?0:1;
        // Calibrate and sensitivity only apply to tilt, so they grey out in touch mode.
        ctrlCalibrate.greyed = FrontEnd.dpad_enabled;
        ctrlSensitivity.greyed = FrontEnd.dpad_enabled;
    }

    private void setupDodgyCalibrateDialog()
    {
        dodgyCalibrateDialog.iLayoutFlags=3;
        // The text is cleared first, so rebuilding the dialog on each open or calibrate press does
        // not pile up messages.
        dodgyCalibrateDialog.clearText();
        // The dialog is centred at half the display's width and height.
        dodgyCalibrateDialog.clipRect.x0=(short)(BaseScreen.displayWidth>>2);
        dodgyCalibrateDialog.clipRect.y0=(short)(BaseScreen.displayHeight>>2);
        dodgyCalibrateDialog.clipRect.w=(short)(BaseScreen.displayWidth>>1);
        dodgyCalibrateDialog.clipRect.h=(short)(BaseScreen.displayHeight>>1);
        dodgyCalibrateDialog.controlHandler=this;

        dodgyCalibrateDialog.formatText(FrontEnd.font,"Cannot calibrate from that position.\n");
        dodgyCalibrateDialog.addControl(ctrlDialogOK);
        dodgyCalibrateDialog.layout();
    }
    
    public void paint(Graphics g)
    {
        //draw tank
        int x0=clipRect.x0 + clipRect.w/3 - 16;
        int y0=clipRect.y0 + clipRect.h/4;
        // The preview box is the panel's right two-thirds, less 16 pixels on each side.
        int iw=(clipRect.w*2)/3-16;
        int ih=(clipRect.h*2)/4;

        // Sensitivity is added to 1.0 in 16.16 fixed point, so a value of 0 leaves the tilt
        // unscaled.
        int fpSensitivity=0x10000 + FrontEnd.tilt_sensitivity;

        // The scaled tilt is clamped to ±8192 (0.125) and then shifted left 3 to ±65536, so full
        // range maps to a unit offset.
        fpTilt[0]=(int)((long)GameLogic.fpControlTiltX*fpSensitivity>>16)<-8192?-8192:(int)((long)GameLogic.fpControlTiltX*fpSensitivity>>16)>8192?8192:(int)((long)GameLogic.fpControlTiltX*fpSensitivity>>16);
        fpTilt[0]<<=3;
        fpTilt[1]=(int)((long)GameLogic.fpControlTiltY*fpSensitivity>>16)<-8192?-8192:(int)((long)GameLogic.fpControlTiltY*fpSensitivity>>16)>8192?8192:(int)((long)GameLogic.fpControlTiltY*fpSensitivity>>16);
        fpTilt[1]<<=3;

        // If the squared length exceeds 1.0 the vector is normalised; for example, X and Y both at
        // 65536 sum to 2.0 and become about 0.707 each.
        if ((int)((long)fpTilt[0]*fpTilt[0]>>16)+(int)((long)fpTilt[1]*fpTilt[1]>>16)>65536) {
        	VecMath.norm2d(fpTilt,fpTilt);
        }

        // The dot moves at most half the circle's size from centre; with a 64-pixel circle and a
        // tilt of 65536 that is 32 pixels. Y is negated, so positive tilt moves the dot up.
        int vx=(fpTilt[0]*gfxTank.getRectWidth(0)/2)>>16;
        int vy=(-fpTilt[1]*gfxTank.getRectHeight(0)/2)>>16;

        if (gfxTank!=null) {
        	// In touch mode the preview is drawn with reduced alpha to show it is inactive.
        	g.setBlendColor(FrontEnd.dpad_enabled ? 0x5fffffff : 0xffffffff);
            gfxTank.drawImage(g,0,x0+(iw-gfxTank.getRectWidth(0))/2,y0+(ih-gfxTank.getRectHeight(0))/2);
	        // The alternate dot flags a position that calibration would reject, but only in tilt
	        // mode.
	        if (GameApp.dodgyCalibratePosition&&!FrontEnd.dpad_enabled) {
	        	gfxDodgyDot.drawImage(g,0,x0+vx+(iw-gfxDodgyDot.getRectWidth(0))/2,y0+vy+(ih-gfxDodgyDot.getRectHeight(0))/2);
	        }else{
	            gfxDot.drawImage(g,0,x0+vx+(iw-gfxDot.getRectWidth(0))/2,y0+vy+(ih-gfxDot.getRectHeight(0))/2);
	        }
  			g.setBlendColor(0xffffffff);
        }

        super.paint(g);
    }

    public void pushScreen(ScreenLayout container,boolean transition) 
    {
    }

    public void controlExecuted(ScreenLayout menu,GuiControl control)
    {
        if (control==ctrlCalibrate)
        {
			if (GameApp.dodgyCalibratePosition) {
	            setupDodgyCalibrateDialog();
	            FrontEnd.instance.pushDialog(dodgyCalibrateDialog);
	        }else{
	            SoundBank.sfxPlay(GameSoundManager.sfxSpecialHiddenItem,false,100,0);
	            // Calibrating also clears the first-time flags, so this counts as the player's
	            // first calibration.
	            GameApp.calibrateSensor();
	            GameLogic.firstTimeCalibrate=false;
	            FrontEnd.firstPlaySinceBoot=false;
	        }
		}

        if (control==ctrlVibrate)
        {
            // The toggle is done by FrontEnd's own options handler; the icon is swapped afterwards
            // so it reads the new state.
            FrontEnd.instance.controlExecuted(FrontEnd.menuOptions,FrontEnd.controlOptionsVibration);
            ((MenuImage)ctrlVibrate.controlImage).imgSeq = FrontEnd.vibration ? FrontEnd.gfxMenuVibOn : FrontEnd.gfxMenuVibOff;
        }

        if (control==ctrlSound) {
            FrontEnd.instance.controlExecuted(FrontEnd.menuOptions,FrontEnd.controlOptionsSound);
			((MenuImage)ctrlSound.controlImage).imgSeq = FrontEnd.sound ? FrontEnd.gfxMenuSoundOn : FrontEnd.gfxMenuSoundOff;
        }
		
		if (control==ctrlSensitivity) {
			FrontEnd.tilt_sensitivity=ctrlSensitivity.fp_value;
		}

        if (control==ctrlDialogOK) {
            FrontEnd.instance.popDialog();
        }

        if (control==ctrlTilt){
            // Only the flag changes here; process() updates icons and greying on the next frame.
            FrontEnd.dpad_enabled=false;
        }
        if (control==ctrlTouch){
            FrontEnd.dpad_enabled=true;
        }
    }

    private ImageSequence gfxTank;
    private ImageSequence gfxDot;
    private ImageSequence gfxDodgyDot;
    private ImageSequence gfxTilt;
    private ImageSequence gfxDPad;
    private MenuImage iconTilt;
    private MenuImage iconTouch;
    /**
     * Static scratch vector shared by all instances and rewritten on every paint.
     */
    private static int[] fpTilt=new int[2];
}
