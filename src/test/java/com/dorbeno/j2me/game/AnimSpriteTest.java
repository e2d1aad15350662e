/*
 * Checks AnimSprite's frame stepping and its save and load, using ImageSequences that carry only a
 * frame count. Time is fed in multiples of AnimSprite.cfpFrameTime, and each multiple moves the
 * sprite on one frame.
 */
package com.dorbeno.j2me.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorbeno.j2me.lib.gfx.ImageSequence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class AnimSpriteTest
{
	private static ImageSequence seq(int frames)
	{
		ImageSequence s = new ImageSequence();
		s.numFrames = frames;
		return s;
	}

	@Test
	public void animationThatDoesNotLoopFinishesOnItsLastFrame()
	{
		AnimSprite a = new AnimSprite();
		a.startAnim(seq(4), 0, false, false, false, 65536);
		// With four frames, three frame times reach the last one, frame 3, while the finished flag
		// 0x10 is still clear; the next step keeps frame 3 and sets it.
		a.animate(3 * AnimSprite.cfpFrameTime);
		assertEquals(3, a.frame);
		assertEquals(0, a.playFlags & 0x10);
		a.animate(AnimSprite.cfpFrameTime);
		assertEquals(3, a.frame);
		assertEquals(0x10, a.playFlags & 0x10);
	}

	@Test
	public void savedAndLoadedSpriteKeepsItsSequenceAndFrame() throws Exception
	{
		ImageSequence[] seqs = { seq(2), seq(5), seq(6) };
		AnimSprite a = new AnimSprite();
		a.startAnim(seqs[2], 2, true, false, false, 65536);
		a.animate(4 * AnimSprite.cfpFrameTime);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		a.saveState(new DataOutputStream(bytes));

		AnimSprite b = new AnimSprite();
		b.loadState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), seqs);
		assertSame(seqs[2], b.gfx);
		assertEquals(4, b.frame);
		// With six frames, frame 4 plus two steps wraps to 0, so the loaded sprite still loops.
		b.animate(2 * AnimSprite.cfpFrameTime);
		assertEquals(0, b.frame);
	}
}
