package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gui.control.GuiContainer;
import com.dorbeno.j2me.lib.gui.layout.CellLayout;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.Phone;

/**
 * Plays the game through the launcher as a player does: taps what is on the screen and waits for
 * the game to react.
 */
final class Player
{
	private Player() {
	}

	/** A field of the game's, private or not, by name (o null for a static). */
	static Object field(final Class<?> c, final Object o, final String name) throws Exception {
		final Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Taps the centre of a control as the game hit-tests it. */
	static void tap(final Phone phone, final GuiContainer c) {
		final int[] o = origin(c);
		phone.command("tap " + (o[0] + c.clipRect.x0 + c.clipRect.w / 2) + " " + (o[1] + c.clipRect.y0 + c.clipRect.h / 2));
	}

	/** Only a CellLayout moves its cells' rects to the screen while they process; other layouts keep screen rects. */
	private static int[] origin(final GuiContainer c) {
		if (!(c.parentLayout instanceof CellLayout)) {
			return new int[2];
		}
		final int[] o = origin(c.parentLayout);
		o[0] += c.parentLayout.clipRect.x0;
		o[1] += c.parentLayout.clipRect.y0;
		return o;
	}

	/** Runs frames until the condition holds, failing after max frames. */
	static void until(final Phone phone, final int max, final BooleanSupplier condition) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			phone.frames(1);
		}
		throw new AssertionError("not reached in " + max + " frames");
	}

	/** Boots the game past the splash to the main menu, as a player who taps the splash. */
	static Phone toMainMenu() throws Exception {
		final Phone phone = Phone.start();
		phone.frames(2);
		phone.command("tap 400 240");
		final Object menuMain = field(FrontEnd.class, null, "menuMain");
		until(phone, 200, () -> FrontEnd.instance.currentContainer == menuMain && FrontEnd.instance.screenState == 1);
		return phone;
	}

	/** Boots to the main menu and starts level 1, 2 or 3 (the menu's button), returning once gameplay runs. */
	static Phone startLevel(final int level) throws Exception {
		return startLevel(toMainMenu(), level);
	}

	/** From the main menu: Play, the level, the controls card, in tilt mode a steady calibrate, the countdown. */
	static Phone startLevel(final Phone phone, final int level) throws Exception {
		tap(phone, (GuiContainer)field(FrontEnd.class, null, "controlPlay"));
		final Object menu = field(FrontEnd.class, null, "menuLevelSelect");
		until(phone, 200, () -> FrontEnd.instance.currentContainer == menu && FrontEnd.instance.screenState == 1);
		tap(phone, (GuiContainer)field(FrontEnd.class, null, "controlLevelSelectLevel" + level));
		final Object cal = field(FrontEnd.class, null, "textInitialCalibrate");
		until(phone, 400, () -> FrontEnd.instance.currentContainer == cal && FrontEnd.instance.screenState == 1
				|| FrontEnd.instance.currentContainer == GameApp.gameScreen);
		if (FrontEnd.instance.currentContainer == cal) {
			phone.command("tilt 0 3");
			tap(phone, (GuiContainer)field(FrontEnd.class, null, "controlCalibrate"));
		}
		until(phone, 800, () -> GameScreen.game.gameState == 2);
		return phone;
	}

	/** The words and line breaks a TextLayout holds (a screen's text or a dialog's). */
	static String text(final com.dorbeno.j2me.lib.gui.layout.TextLayout t) throws Exception {
		final StringBuilder s = new StringBuilder();
		for (final Object item : (java.util.Vector<?>)field(com.dorbeno.j2me.lib.gui.layout.TextLayout.class, t, "items")) {
			final Object word = field(item.getClass(), item, "text");
			s.append(word == null ? "" : word);
		}
		return s.toString();
	}
}
