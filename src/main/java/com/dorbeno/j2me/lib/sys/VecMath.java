package com.dorbeno.j2me.lib.sys;

/**
 * 	Misc fixed point vector/matrix functions
 */
public class VecMath
{
	// Convert a 2 element FP vector to a string
	public static final String toString_v2( final int[] vec ) {
		String str = "[";
		
		str += FixedPoint.toString_fp( vec[0] );
		str += ",";
		str += FixedPoint.toString_fp( vec[1] );		
		str += "]";
		
		return str;
	}
	
	// Convert a 3 element FP vector to a string
	public static final String toString_v3( final int[] vec ) {
		String str = "[";
		
		str += FixedPoint.toString_fp( vec[0] );
		str += ",";
		str += FixedPoint.toString_fp( vec[1] );
		str += ",";
		str += FixedPoint.toString_fp( vec[2] );		
		str += "]";
		
		return str;
	}
	
	// Convert a 3x3 FP matrix to a string
	public static final String toString_m33( final int[] mat ) {
		String str = new String();

		// mat holds 9 ints row by row, and each row goes on its own line.
		for( int i = 0; i < 9; i += 3 ) {
			str += "[" + FixedPoint.toString_fp( mat[ i + 0 ] ) + ","
						+ FixedPoint.toString_fp( mat[ i + 1 ] ) + ","
						+ FixedPoint.toString_fp( mat[ i + 2 ] ) +"]\n";
		}
		
		return str;
	}
	
	// Convert a 4x4 FP matrix to a string
	public static final String toString_m44( final int[] mat ) {
		String str = new String();

		for( int i = 0; i < 16; i += 4 ) {
			str += "[" + FixedPoint.toString_fp( mat[ i + 0 ] ) + ","
						+ FixedPoint.toString_fp( mat[ i + 1 ] ) + ","
						+ FixedPoint.toString_fp( mat[ i + 2 ] ) + ","
						+ FixedPoint.toString_fp( mat[ i + 3 ] )+"]\n";
		}
		
		return str;
	}
	
	// Get the length of a vector
	public final static int len3d( final int[] in ) {
		// Could un-roll to improve speed
		final float x = in[ 0 ] * 1.5258789e-05f;
		final float y = in[ 1 ] * 1.5258789e-05f;
		final float z = in[ 2 ] * 1.5258789e-05f;
		
		// Scaling by 1.5258789e-05f (1/65536) turns 16.16 into float. A float keeps 24 mantissa
		// bits, so components above 256.0 lose low fraction bits.
		final float len = (float)Math.sqrt( (x * x) + (y * y) + (z * z) );
		
		// Packs a non-negative float back into 16.16: 2.5 becomes (2 << 16) | 32768 = 0x28000.
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
	
	// Normalising a vector
	public final static int norm3d( final int[] out, final int[] in ) {
		// Could un-roll to improve speed
		float x = in[ 0 ] * 1.5258789e-05f;
		float y = in[ 1 ] * 1.5258789e-05f;
		float z = in[ 2 ] * 1.5258789e-05f;
		
		final float len2 = ( (x*x) + (y*y) + (z*z) );
		
		// Zero length vector, cannot normalise
		if( len2 < 0.00010681152f ) {
			out[ 2 ] = 0;
			out[ 1 ] = 0;
			out[ 0 ] = 0;
		
			return 0;
		}
		
		final float len = (float)Math.sqrt( len2 );		
		final float oolen = 1.0f/len;
				
		// We manually convert the result, might work without but lets be save
		x *= oolen;
		y *= oolen;
		z *= oolen;

		// Components lie within -1..1. Truncation toward zero leaves the sign in the fraction, so
		// -0.5 packs to -32768.
		out[ 0 ] = ( (int)x << 16 ) | (int)( ( x - (int)x ) * 65536.0f );
		out[ 1 ] = ( (int)y << 16 ) | (int)( ( y - (int)y ) * 65536.0f );
		out[ 2 ] = ( (int)z << 16 ) | (int)( ( z - (int)z ) * 65536.0f );
						
		// The length before normalising is returned in 16.16 alongside the unit vector.
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
	
	// Get the length of a vector
	public final static int len2d( final int[] in ) {
		// Could un-roll to improve speed
		final float x = in[ 0 ] * 1.5258789e-05f;
		final float y = in[ 1 ] * 1.5258789e-05f;
		
		final float len = (float)Math.sqrt( ( x * x ) + ( y * y ) );
		
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
	
	// Normalising a vector
	public final static int norm2d( final int[] out, final int[] in ) {
		// Could un-roll to improve speed
		float x = in[ 0 ] * 1.5258789e-05f;
		float y = in[ 1 ] * 1.5258789e-05f;
		
		final float len2 = ( (x*x) + (y*y) );
		
		// Zero length vector, cannot normalise
		if( len2 < 0.00010681152f ) {
			out[ 1 ] = 0;
			out[ 0 ] = 0;
		
			return 0;
		}
		
		final float len = (float)Math.sqrt( len2 );
		final float oolen = 1.0f/len;
				
		// We manually convert the result, might work without but lets be save
		x *= oolen;
		y *= oolen;
		
		out[ 0 ] = ( (int)x << 16 ) | (int)( ( x - (int)x ) * 65536.0f );
		out[ 1 ] = ( (int)y << 16 ) | (int)( ( y - (int)y ) * 65536.0f );
						
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
	
	// Get Length^2
	public final static int lensq3d( final int[] vecA ) {
		final float x = vecA[ 0 ] * 1.5258789e-05f;
		final float y = vecA[ 1 ] * 1.5258789e-05f;
		final float z = vecA[ 2 ] * 1.5258789e-05f;
		
		final float len2 = ( (x * x) + (y * y) + (z * z) );
		
		// Squared results of 32768.0 or more do not fit the 16.16 int; a vector of length 200
		// gives 40000.
		return ( (int)len2 << 16 ) | (int)( ( len2 - (int)len2 ) * 65536.0f );
	}
	
	// Get Length^2
	public final static int lensq2d( final int[] vecA ) {
		final float x = vecA[ 0 ] * 1.5258789e-05f;
		final float y = vecA[ 1 ] * 1.5258789e-05f;
		
		final float len2 = ( (x * x) + (y * y) );
		
		return ( (int)len2 << 16 ) | (int)( ( len2 - (int)len2 ) * 65536.0f );
	}
	
	
	// Get distance^2 between two vectors
	public final static int distsq3d( final int[] vecA, final int[] vecB ) {
		// The difference is taken in 16.16 ints before scaling, so each component pair must differ
		// by less than 32768.0.
		final float x = ( vecA[ 0 ]  - vecB[ 0 ]) * 1.5258789e-05f;
		final float y = ( vecA[ 1 ]  - vecB[ 1 ]) * 1.5258789e-05f;
		final float z = ( vecA[ 2 ]  - vecB[ 2 ]) * 1.5258789e-05f;
		
		final float len2 = ( (x * x) + (y * y) + (z * z) );
		
		return ( (int)len2 << 16 ) | (int)( ( len2 - (int)len2 ) * 65536.0f );
	}
	
	// Get distance^2 between two vectors
	public final static int distsq2d( final int[] vecA, final int[] vecB ) {
		final float x = ( vecA[ 0 ]  - vecB[ 0 ]) * 1.5258789e-05f;
		final float y = ( vecA[ 1 ]  - vecB[ 1 ]) * 1.5258789e-05f;
		
		final float len2 = ( (x * x) + (y * y) );
		
		return ( (int)len2 << 16 ) | (int)( ( len2 - (int)len2 ) * 65536.0f );
	}

	
	// Get distance between two vectors
	public final static int dist3d( final int[] vecA, final int[] vecB ) {
		final float x = ( vecA[ 0 ]  - vecB[ 0 ]) * 1.5258789e-05f;
		final float y = ( vecA[ 1 ]  - vecB[ 1 ]) * 1.5258789e-05f;
		final float z = ( vecA[ 2 ]  - vecB[ 2 ]) * 1.5258789e-05f;
		
		final float len = (float)Math.sqrt( (x * x) + (y * y) + (z * z) );
		
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
	
	// Get distance between two vectors
	public final static int dist2d( final int[] vecA, final int[] vecB ) {
		final float x = ( vecA[ 0 ]  - vecB[ 0 ]) * 1.5258789e-05f;
		final float y = ( vecA[ 1 ]  - vecB[ 1 ]) * 1.5258789e-05f;

		final float len = (float)Math.sqrt( (x * x) + (y * y) );
		
		return ( (int)len << 16 ) | (int)( ( len - (int)len ) * 65536.0f );
	}
};
