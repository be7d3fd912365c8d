package com.elmedor.ivisit3d;

/**
 * Holds the online sample entry information
 */
class SampleEntry
{
    /**
     * Plain holder for a sample's title together with its Corner value.
     */
    String title;
    Corner info;
}
