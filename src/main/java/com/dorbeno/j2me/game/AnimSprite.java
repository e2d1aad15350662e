package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.gfx.ImageSequence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One animated sprite: the sequence it plays, where it is in it, and how it is drawn. A frame lasts
 * cfpFrameTime (0.1 s) at rate 1.0; the rate given to startAnim scales that, so 2.0 plays twice as
 * fast. playFlags bit 0x8 is set only by the animate call in which a looping pass wrapped round,
 * and bit 0x10 stays set once a pass that does not loop has ended on its last frame.
 */
class AnimSprite
{
	/** 0.1 s in 16.16, the time of one frame at rate 1.0 (Effects counts numFrames*6553 too). */
	public static final int cfpFrameTime = 6553;

	static final int ePlayLoop		= 0x01;
	static final int ePlayPingPong	= 0x02;
	static final int ePlayPaused	= 0x04;
	static final int ePlayLooped	= 0x08;		// a looping pass wrapped in the last animate
	static final int ePlayFinished	= 0x10;		// a pass that does not loop has ended
	static final int ePlayBackwards	= 0x20;		// frames step down
	static final int ePlayReverse	= 0x40;		// a pass starts on the last frame going down
	static final int ePlayTurned	= 0x80;		// a ping-pong pass has turned at its far end

	public ImageSequence gfx;
	public int frame;
	public int playFlags;

	int animID;
	int fpRate;
	int fpFrameTimer;		// time spent in the current frame, 16.16

	public boolean flipped;
	public int fpRot;		// 1<<24 is a full turn
	public int fpScale;
	public int tintColor;
	public int blendMode;

	public AnimSprite()
	{
		reset();
	}

	public void reset()
	{
		gfx = null;
		animID = -1;
		frame = 0;
		playFlags = 0;
		fpRate = 65536;
		fpFrameTimer = 0;
		flipped = false;
		fpRot = 0;
		fpScale = 65536;
		tintColor = -1;
		blendMode = 1;
	}

	/**
	 * Plays seq from its first frame, or from its last with reverse. animID is the index of seq in
	 * the array later given to loadState. A ping-pong pass runs to the far end and back.
	 */
	public void startAnim(ImageSequence seq, int id, boolean loop, boolean pingPong, boolean reverse, int fpRateScale)
	{
		gfx = seq;
		animID = id;
		fpRate = fpRateScale;
		fpFrameTimer = 0;
		playFlags = (loop ? ePlayLoop : 0) | (pingPong ? ePlayPingPong : 0) | (reverse ? ePlayReverse | ePlayBackwards : 0);
		frame = (reverse && seq != null) ? seq.numFrames - 1 : 0;
	}

	public void setRandomFrameAndTime()
	{
		if(gfx != null && gfx.numFrames > 0)
		{
			frame = GameLogic.randRange(0, gfx.numFrames - 1);
			fpFrameTimer = GameLogic.randRange(0, cfpFrameTime - 1);
		}
	}

	public void setFrame(int f)
	{
		frame = f;
		fpFrameTimer = 0;
	}

	public void pause(boolean paused)
	{
		if(paused)
			playFlags |= ePlayPaused;
		else
			playFlags &= ~ePlayPaused;
	}

	/**
	 * Advances by fpDeltaTime (16.16 seconds) times the rate, stepping as many frames as that
	 * covers.
	 */
	public void animate(int fpDeltaTime)
	{
		playFlags &= ~ePlayLooped;
		if(gfx == null || gfx.numFrames <= 0 || (playFlags & (ePlayPaused | ePlayFinished)) != 0)
			return;

		fpFrameTimer += (int)(((long)fpDeltaTime * fpRate) >> 16);
		while(fpFrameTimer >= cfpFrameTime && (playFlags & ePlayFinished) == 0)
		{
			fpFrameTimer -= cfpFrameTime;
			step();
		}
	}

	private void step()
	{
		int last = gfx.numFrames - 1;
		int next = frame + (((playFlags & ePlayBackwards) != 0) ? -1 : 1);
		if(next < 0 || next > last)
		{
			// The end of the sequence: a ping-pong pass turns once, then a pass is over.
			if((playFlags & (ePlayPingPong | ePlayTurned)) == ePlayPingPong)
			{
				playFlags |= ePlayTurned;
			}
			else if((playFlags & ePlayLoop) != 0)
			{
				playFlags |= ePlayLooped;
				playFlags &= ~ePlayTurned;
			}
			else
			{
				playFlags |= ePlayFinished;
				return;
			}

			if((playFlags & ePlayPingPong) != 0)
			{
				playFlags ^= ePlayBackwards;
				next = frame + (((playFlags & ePlayBackwards) != 0) ? -1 : 1);
				next = (next < 0) ? 0 : ((next > last) ? last : next);
			}
			else
			{
				next = ((playFlags & ePlayReverse) != 0) ? last : 0;
			}
		}
		frame = next;
	}

	/**
	 * Draws the current frame centred on (x, y) in pixels.
	 */
	public void paint(Graphics g, int x, int y)
	{
		if(gfx == null)
			return;

		// Blend mode 1 is what everyone else expects, so any other mode is put back after the draw.
		if(blendMode != 1)
			g.setBlendMode(blendMode);
		g.setBlendColor(tintColor);

		// fpRot's full turn, 1<<24, is also ImageSequence's (256.0 in 16.16).
		gfx.drawImageRotated(g, frame, x, y, fpRot & 0xFFFFFF, fpScale, flipped ? 1 : 0);

		if(blendMode != 1)
			g.setBlendMode(1);
	}

	/**
	 * Sprites leave their tint set, so whoever draws a batch of them puts it back afterwards.
	 */
	public static void resetTintColor(Graphics g)
	{
		g.setBlendColor(-1);
	}

	/**
	 * The sequence is saved as animID, which loadState turns back into a sequence through the
	 * array it is given.
	 */
	public void saveState(DataOutputStream os) throws IOException
	{
		os.writeInt(animID);
		os.writeInt(frame);
		os.writeInt(playFlags);
		os.writeInt(fpRate);
		os.writeInt(fpFrameTimer);
	}

	public void loadState(DataInputStream is, ImageSequence[] seqs) throws IOException
	{
		animID = is.readInt();
		frame = is.readInt();
		playFlags = is.readInt();
		fpRate = is.readInt();
		fpFrameTimer = is.readInt();
		gfx = (animID >= 0) ? seqs[animID] : null;
	}
}
