package com.elmedor.ivisit3d;

/**
 * Holds the tour's logo information
 */
class Logo
{
    /**
     * Plain holder for the logo's file together with the Corner it is drawn in.
     */
    String file;
    Corner corner;
}
