package com.dorbeno.j2me.lib.util;

/**
 * A small repeatable random number source (xorshift32). Every bit of val() is random, so callers
 * may mask low bits or take abs() modulo n.
 */
public class Rand
{
	private static final int	cDefaultSeed	= 0x2545F491;

	private int seed = cDefaultSeed;

	/**
	 * Starts a new sequence. Xorshift never leaves 0, so a seed of 0 takes the default seed.
	 */
	public void setSeed(int newSeed)
	{
		seed = (newSeed == 0) ? cDefaultSeed : newSeed;
	}

	/**
	 * The next number, any 32-bit int (negative ones included).
	 */
	public int val()
	{
		int x = seed;

		x ^= x << 13;
		x ^= x >>> 17;
		x ^= x << 5;
		seed = x;
		return x;
	}
}
