/*
 * Provides 16.16 fixed point helpers, where 0x10000 is 1.0. `startup` must run before `sinLut` or
 * `asinLut`, because it fills both lookup tables from the "math.bin" raw resource through
 * `Application.openResourceAsStream`. It also provides interpolation, square roots, string
 * conversion both ways and scans over 32 bit masks.
 */
package com.dorbeno.j2me.lib.sys;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class for fixed point mathematics
 */
public class FixedPoint
{
	// Look up tables
	public static int[] sinlut		= null;
	public static int[] asinlut		= null;
		
	private static final int asinLutLowIndexScalar	= stringToFP( "85.33333" );	// Maps sines below 0.75 onto the 64 low LUT entries
		
	/** Load FP LUTs*/
	public static final void startup()
	{
		// Loading FP Libary//////////////////////////////////////////////////////////
		final InputStream inputstream = Application.openResourceAsStream( "/math.bin" );
		// Reads a short count and that many sine ints, then two shorts whose sum sizes the asin
		// table. An `IOException` leaves the tables partly filled.
		final DataInputStream datain = new DataInputStream( inputstream );
						
		try {
			short sinsize = datain.readShort();
						
			sinlut = new int[ sinsize ];
			for( int i = 0; i < sinsize; i++ ) {
				sinlut[i] = datain.readInt();
			}
						
			short asinsize = datain.readShort();
			short asinsize2 = datain.readShort();
						
			asinlut = new int[ asinsize + asinsize2];
			for( int i = 0; i < asinsize + asinsize2; i++ ) {
				asinlut[i] = datain.readInt();
			}
						
		} catch( IOException e ) {
		}
		try { datain.close(); } catch( IOException e ) {}
	}
	
	// Lerp
	public static final int linearInterpolate( int t, final int t0, final int t1 )
	{
		// `t` is 16.16 and clamped to 0..1.0. For example, `t` = 0x8000 between 0 and 10.0 gives
		// 5.0.
		if(t < 0) t = 0; else if(t > 0x10000) t = 0x10000;	// Clamp
		
		final int diff = (t1 - t0);
		return (int)(((long)diff * t) >> 16) + t0;		
	}
		
	/// LUT with interpolation
	public static final int sinLut( final int fp_angle ) {
		// The integer part, wrapped to 0..255, picks an entry, and the fraction blends it with the
		// next one. So `sinlut` needs 257 entries, and fraction 0x8000 averages the two.
		final int angle = (fp_angle >> 16) & 0xFF;
		final int fp_frac = fp_angle & 0xFFFF;			
				
			return ((int) (((long)sinlut[ angle ] * (0x10000 - fp_frac)) >> 16)) + ((int) (((long)sinlut[ angle + 1 ] * fp_frac) >> 16));
	}
	
	public static final int asinLut( final int tfp_sin ) {
		boolean neg = false;
		int fp_sin = tfp_sin;
		if( fp_sin < 0 ) {
			fp_sin = -fp_sin;
			neg = true;
		}
		
		int start = 0;
		int fp_index = 0;
		int fp_asin = 0;
		
		// Below 0.75 the index is `fp_sin` * 85.333, covering entries 0..64, so 0.5 gives 42.667.
		// From 0.75 up, (`fp_sin` - 49152) * 768 maps 0.75..1.0 onto 0..192, starting at entry 65.
		if( fp_sin < 49152 ) {
			fp_index = (int)(((long) fp_sin * asinLutLowIndexScalar) >> 16) ;					
		} else {
			start = 65;
			fp_index = (fp_sin - 49152) * 768;
		}
		
		// Reached only from the high range at sin 1.0 or above (16384 * 768 = 0xC00000), where
		// this constant replaces a table read.
		if(fp_index >= 0xC00000)
			fp_asin = 0x400000;
		else {		
			final int index = (fp_index >> 16);
			final int fp_frac = fp_index & 0xFFFF;
			
			fp_asin = (int)(((long)asinlut[start+index] * (0x10000-fp_frac)) >> 16) +
				(int)(((long)asinlut[start+index+1] * fp_frac) >> 16);
		}			
				
		return (neg? -fp_asin: fp_asin);
	}
	
	// FAST sqrt
	public static final int sqrt_bits( final int sqr ) {	
		// Finds the root one bit at a time. Adding `delta` raises root squared by `delta` * (2 *
		// `root` + `delta`), scaled by >>16; if that fits in the remainder `M`, `delta` is kept.
		// So 4.0 (0x40000) yields 2.0 (0x20000).
		int M = sqr;
		int delta = (sqr > 0x10000)? sqr: 0x10000;	
		int root = 0;
		long step;
		
		do {
		    step = ((long)delta * ((root<<1)+delta))>>16;                                                                          
		    if (step<=M) {
		        M = M-(int)step;
		        root=root+delta;           
		    }
		    delta = delta>>1;    
		} while(delta != 0);
		
		return root;
	}	
	
	// Long version
	public static final int sqrt_bits( final long sqr ) {
		long M = sqr;
		// delta starts at most 2^30, so step stays inside 64 bits for any root an int holds.
		long delta = (sqr > 0x10000L)? Math.min(sqr, 0x40000000L): 0x10000L;	
		long root = 0;
		long step;
		
		do {
		    step = (((root<<1)+delta)*delta)>>16;                                                                          
		    if (step<=M) {
		        M = M-step;
		        root=root+delta;           
		    }
		    delta = delta>>1;    
		} while(delta != 0);
		
		return (int)root;
	}
	
	public static final String toString_fp( final int tin ) {
	
		final boolean neg = (tin < 0);
		final int in = neg? -tin: tin;
		// Keeps five decimal digits of the fraction, zero padded. 1.5 gives 50000 and "1.50000";
		// 0x10001 gives 1 and "1.00001".
		final long fp_trunc = ((long)(0xFFFF & in) * 100000) / 0x10000;
		String trailing = "";
		
		if( fp_trunc < 10)
			trailing = "0000";
		else if( fp_trunc < 100)
			trailing = "000";
		else if( fp_trunc < 1000)
			trailing = "00";
		else if( fp_trunc < 10000)
			trailing = "0";
		
		return (neg? "-": "") + (in >> 16) + "." + trailing + (fp_trunc);
	}
	
	public static final int stringToFP( final String str ) {
		long out = 0;
		int fracc = 0;
		boolean neg = false;
		
		// Digits accumulate with the dot ignored, while `fracc` grows tenfold per decimal. A '-'
		// anywhere negates and other characters are skipped. "1.25" gives `out` 125 and `fracc`
		// 100, so (125 << 16) / 100 = 81920.
		for( int i = 0; i < str.length(); i++ ) {
			final char c = str.charAt(i);
			
			if( c == '.' ) {
				fracc = 1;
			} else if( c == '-' ) {
				neg = true;
			} else if( c >= '0' && c <= '9' ) {
				out *= 10;
				fracc *= 10;
				out += (c - '0');
			}
		}
		
		if( neg ) {
			out = -out;
		}
		
		// A `fracc` of 0 or 1 (no dot, or nothing after it) means a whole number.
		return (fracc > 1)? ((int)(((long)((int)out) << 16) / fracc)): ((int)out << 16);
	}
	
	public static String maskToString( final int mask, final int bitcount ) {
		 String ret = "";
		 
		 for (int i = bitcount - 1; i>=0; i--) {
			 if (((1 << i) & mask) != 0) 
				 ret = ret.concat("1");
			 else
				 ret = ret.concat("0");
			 
			 // A space follows every bit whose index is a multiple of 8, including bit 0, so mask
			 // 5 over 8 bits gives "00000101 ".
			 if((i & 7) == 0) 
				ret = ret.concat(" ");
		 }
	 
		 return ret;
	}
	
	// Get next set bit in a 32 bit mask, returns -1 if can't find another set bit
		public static int getNextSetBit( final int mask, final int start ) {
			// The search starts strictly after `start`, so -1 begins at bit 0, and empty nibbles
			// are skipped whole. Mask 0x12 from 1 returns 4.
			if( mask == 0 || start == 31 ) return -1;
			
			final int next = start + 1;
				
			// Scan remaining nibbles
			final int startnibble = next >> 2;
				
			for( int nibble = startnibble ; nibble < 8; nibble++ ) {			
				// Bits set
				if( (mask & (0xF << (nibble << 2))) != 0 ) {
					for( int bit = (startnibble == nibble)? (next & 0x3): 0; bit < 4; bit++ ) { 
						final int pos = ((nibble << 2) + bit);
						
						if( ((1 << (pos)) & mask) != 0 ) {
							return pos;
						}
					}
				}
			}
			
			return -1;
		}
		
		/**
		 *  Get previous set bit in a 32 bit mask, returns -1 if can't find another set bit
		 * 
		 * @param mask
		 * @param start bit position prior to search ( no need to check the given start position ), -1 to start at bit 31
		 * @return bit position or -1 if no set bit found
		 */
		public static int getPrevSetBit( final int mask, final int start ) {
			if( mask == 0 || start == 0 ) return -1;
			
			// Mask 0x12 from `start` 4 checks bits 3, 2 and 1 and returns 1.
			final int prev = (start == -1)? 31: start - 1;
				
			// Scan remaining nibbles
			final int startnibble = prev >> 2;
				
			for( int nibble = startnibble ; nibble >= 0; nibble-- ) {
				// Bits set
				if( (mask & (0xF << (nibble << 2))) != 0 ) {
					for( int bit = (startnibble == nibble)? (prev & 0x3): 3; bit >= 0; bit-- ) { 
						final int pos = ((nibble << 2) + bit);
						
						if( ((1 << (pos)) & mask) != 0 ) {
							return pos;
						}
					}
				}
			}
			
			return -1;
		}

		/**
		 * Sums bits in pairs, then in nibbles, and the multiply adds every byte count into the top
		 * byte. 0xFF gives 8.
		 */
		public static int getBitCount(final int tin)
		{	    
			int v = tin;
			v -= (v >> 1) & 0x55555555;                        
		    v = (v & 0x33333333) + ((v >> 2) & 0x33333333);         
		    return (((v + (v >> 4)) & 0xF0F0F0F) * 0x1010101) >> 24;	    
		}
};
