/*
 * Advances an icon's frame index over time with a 16.16 fixed-point timer, then lets IconImage do
 * its normal processing. It loops through the sequence or, when pingpong is set, plays forwards
 * and then backwards.
 */
package com.dorbeno.j2me.lib.gui.image;

import com.dorbeno.j2me.lib.gfx.ImageSequence;
import com.dorbeno.j2me.lib.sys.Application;

public class AnimImage extends IconImage {
	private int time = 0;
	private int intframe = 0;
	private int frametime;
	
	public boolean pingpong = false;
	
	public AnimImage(ImageSequence _imgSeq, int _fps) {
		super(_imgSeq, 0);
		// Frame duration in 16.16 fixed point: 8 fps gives 8192. An fps of 0 throws on the
		// division.
		frametime = 65536 / _fps;
	}
	
	public void process() {
		time += Application.fp_deltatime;
		// Moves at most one frame per call and carries the leftover time into the next call.
		if(time > frametime) {
			time -= frametime;
			intframe++;
			if(pingpong) {
				while(intframe < 0) {
					intframe += (imgSeq.numFrames - 1) * 2;
				}
				
				// A ping-pong cycle is 2*(n-1) steps long. With n=4 the cycle is 6, and intframe
				// 0..5 shows frames 0,1,2,3,2,1; for example intframe 5 gives 4-1-1-1=1.
				while(intframe > (imgSeq.numFrames - 1) * 2 - 1) {
					intframe -= (imgSeq.numFrames - 1) * 2;
				}
				
				if(intframe < imgSeq.numFrames)
					image = intframe;
				else
					image = imgSeq.numFrames - 1 - (intframe - imgSeq.numFrames) - 1;
			} else {
				while(intframe < 0) {
					intframe += imgSeq.numFrames;
				}
				
				while(intframe > imgSeq.numFrames - 1) {
					intframe -= imgSeq.numFrames;
				}
				
				image = intframe;
			}
		}

		super.process();
	}
}
