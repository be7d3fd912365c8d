/*
 * Returns a stack-blurred copy of the bitmap, leaving the input as it was. A horizontal pass blurs
 * each row of pix into the r_arr, g_arr and b_arr channel arrays, then a vertical pass blurs their
 * columns back into pix with each pixel's own alpha. Both passes reuse the ring buffer ra_arr and
 * the vmin cache, so their order matters.
 */
package com.elmedor.ivisit3d;

import android.graphics.Bitmap;

public class BitmapUtils {
  public static Bitmap blur( Bitmap input, int radius)
  {
    // Get a bitmap to brew the blur in
    Bitmap blurred = input.copy(input.getConfig(), true);
    // 'blurred' is now a copy of the input bitmap

    final int ww = blurred.getWidth();
    final int hh = blurred.getHeight();

    // This is the array we momentarily store
    // the blurred pixels in in our loops below:
    int[] pix = new int[ww * hh];

    // The above array will get filled up by the image's pixels
    blurred.getPixels( pix, 0, ww, 0, 0, ww, hh );

    final int v1 = ww - 1;
    final int v2 = hh - 1;

    final int pixLen = ww * hh;
    // Window width; radius 2 gives diam 5, covering two pixels on each side of the centre.
    final int diam = radius + radius + 1;

    final int[] r_arr = new int[pixLen];
    final int[] g_arr = new int[pixLen];
    final int[] b_arr = new int[pixLen];
    // Clamped neighbour positions, filled in on the first row / column
    final int[] vmin = new int[Math.max(ww, hh)];

    // Equals radius + 1, the centre weight; the triangular weights sum to (radius + 1) squared,
    // e.g. 1+2+3+2+1 = 9 for radius 2, which is divide2.
    final int divide_half = (diam + 1) >> 1;
    final int divide2 = divide_half*divide_half;

    // Lookup table dividing a weighted sum by the total weight
    final int[] b_map = new int[divide2 * 256];
    // b_map[s] = s / divide2 turns a weighted sum into the average; 256 entries per unit of weight
    // fit any weighted sum of 0..255 values, 2304 entries for radius 2.
    for( int i=0;i<divide2 * 256; i++ )
    {
    	b_map[i] = i/divide2;
    }

    // Ring buffer holding the r, g, b values inside the blur window
    final int[][] ra_arr = new int[diam][3];
    final int r_plus = radius+1;
    final int b_mp = b_map.length;

    int yw = 0;
    int yi = 0;

    // Horizontal pass: blur each row into r_arr, g_arr and b_arr
    for ( int y = 0; y < hh; y++ )
    {
      int rinsum = 0, ginsum = 0, binsum = 0;
      int routsum = 0, goutsum = 0, boutsum = 0;
      int rsum = 0, gsum = 0, bsum = 0;

      // Fills the first window of the row, clamping offsets past either edge to the end pixel, so
      // at x = 0 the left half repeats pixel 0.
      for( int i = -radius; i <= radius; i++ )
      {
        int sp = pix[ Math.min( v1, Math.max(i, 0)) + yi ];
        int[] r = ra_arr[ i + radius ];
        
        r[0] = ( sp&0xff0000 ) >> 16;
        r[1] = ( sp&0x00ff00 ) >> 8;
        r[2] = sp&0x0000ff;

        int x1 = r_plus - Math.abs(i);

        rsum += r[0] * x1;
        gsum += r[1] * x1;
        bsum += x1 * r[2];

        if( i > 0 ){
          rinsum += r[0];
          ginsum += r[1];
          binsum += r[2];
        } else {
          routsum += r[0];
          goutsum += r[1];
          boutsum += r[2];
        }
      }

      int stackpointer = radius;
      // Also stops the row if a sum reaches the table length, so the b_map reads at the top of the
      // loop stay in range.
      for ( int x = 0; x < ww && rsum < b_mp && gsum < b_mp && bsum < b_mp; x++ )
      {
        r_arr[ yi ] = b_map[rsum];
        g_arr[ yi ] = b_map[gsum];
        b_arr[ yi ] = b_map[bsum];

        rsum -= routsum;
        gsum -= goutsum;
        bsum -= boutsum;

        // Ring slot of the pixel leaving on the left; it is refilled with the pixel entering on
        // the right.
        int[] r = ra_arr[ (stackpointer-radius+diam)%diam ];
        routsum -= r[0];
        goutsum -= r[1];
        boutsum -= r[2];

        if( y == 0 ){
          // The clamped entering index is the same on every row, so it is computed on row 0 only
          // and reused.
          vmin[ x ] = Math.min( x + radius + 1, v1 );
        }
        int pc = pix[ vmin[ x ] + yw ];

        r[0] = ( pc&0xff0000 ) >> 16;
        r[1] = ( pc&0x00ff00 ) >> 8;
        r[2] = pc&0x0000ff;

        rinsum += r[0];
        ginsum += r[1];
        binsum += r[2];

        rsum += rinsum;
        gsum += ginsum;
        bsum += binsum;

        stackpointer++;
        stackpointer = stackpointer%diam;
        r = ra_arr[ stackpointer%diam ];

        routsum += r[0];
        goutsum += r[1];
        boutsum += r[2];

        rinsum -= r[0];
        ginsum -= r[1];
        binsum -= r[2];

        yi++;
      }
      yw += ww;
    }

    // Vertical pass: blur each column back into pix, keeping the alpha
    for ( int x = 0; x < ww; x++ )
    {
      int rinsum = 0, ginsum = 0, binsum = 0;
      int routsum = 0, goutsum = 0, boutsum = 0;
      int rsum = 0, gsum = 0, bsum = 0;
      int yp = -radius * ww;

      for( int i = -radius; i <= radius; i++ )
      {
        yi = Math.max( 0, yp ) + x;
        int[] r = ra_arr[ i + radius ];

        r[0] = r_arr[ yi ];
        r[1] = g_arr[ yi ];
        r[2] = b_arr[ yi ];

        int x1 = r_plus - Math.abs(i);

        rsum += r_arr[ yi ] * x1;
        gsum += g_arr[ yi ] * x1;
        bsum += b_arr[ yi ] * x1;

        if( i > 0 ){
          rinsum += r[0];
          ginsum += r[1];
          binsum += r[2];
        } else {
          routsum += r[0];
          goutsum += r[1];
          boutsum += r[2];
        }

        // Stops at the last row, so a window reaching past the bottom rereads row hh - 1; Math.max
        // above does the same for rows above the top.
        if( i < v2 ){
          yp += ww;
        }
      }

      yi = x;
      int stackpointer = radius;
      for ( int y = 0; y < hh && rsum < b_mp && gsum < b_mp && bsum < b_mp; y++ )
      {
        // Keeps the alpha byte from pix and packs the averaged red, green and blue below it.
        pix[ yi ] = ( 0xff000000 & pix[ yi ] ) | b_map[rsum] << 16 | b_map[gsum] << 8 | b_map[bsum];

        rsum -= routsum;
        gsum -= goutsum;
        bsum -= boutsum;

        int[] r = ra_arr[ (stackpointer-radius+diam)%diam ];
        routsum -= r[0];
        goutsum -= r[1];
        boutsum -= r[2];

        if( x == 0 ){
          // vmin now holds row offsets (row times ww), overwriting the column indices from the
          // horizontal pass; column 0 fills them for the rest.
          vmin[ y ] = Math.min( y + r_plus, v2 ) * ww;
        }
        int pc = vmin[ y ] + x;

        r[0] = r_arr[ pc ];
        r[1] = g_arr[ pc ];
        r[2] = b_arr[ pc ];

        rinsum += r[0];
        ginsum += r[1];
        binsum += r[2];

        rsum += rinsum;
        gsum += ginsum;
        bsum += binsum;

        stackpointer++;
        stackpointer = stackpointer%diam;
        r = ra_arr[ stackpointer ];

        routsum += r[0];
        goutsum += r[1];
        boutsum += r[2];

        rinsum -= r[0];
        ginsum -= r[1];
        binsum -= r[2];

        yi += ww;
      }
    }

    blurred.setPixels( pix, 0, ww, 0, 0, ww, hh );
    return blurred;
  }
}
