/*
 * Checks how BaseScreen spreads a press and a release queued within one frame over three frames:
 * first pressed and down at the press point, then released, then neither, while the pointer keeps
 * the release point.
 */
package com.dorbeno.j2me.lib.gfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseScreenInputTest
{
	@Test
	public void tapWithinOneFrameIsPressedThenReleased()
	{
		// BaseScreen's input is reached statically, so this clears whatever an earlier test left
		// queued.
		BaseScreen.resetKeys();
		BaseScreen.pointerPressed(0, 10, 20);
		BaseScreen.pointerReleased(0, 12, 22);

		BaseScreen.beginInputProcessing();
		assertTrue(BaseScreen.keysPressed(1));
		assertTrue(BaseScreen.keysDown(1));
		assertFalse(BaseScreen.keysReleased(1));
		assertEquals(10, BaseScreen.pointerX[0]);
		BaseScreen.endInputProcessing();

		BaseScreen.beginInputProcessing();
		assertTrue(BaseScreen.keysReleased(1));
		assertFalse(BaseScreen.keysDown(1));
		assertFalse(BaseScreen.keysPressed(1));
		BaseScreen.endInputProcessing();

		BaseScreen.beginInputProcessing();
		assertFalse(BaseScreen.keysReleased(1));
		// The position stays after the release.
		assertEquals(12, BaseScreen.pointerX[0]);
		assertEquals(22, BaseScreen.pointerY[0]);
		BaseScreen.endInputProcessing();
	}
}
