package com.elmedor.ivisit3d;

class Plan extends PanoramaMetadata
{
    /**
     * Adds the plan's name to what PanoramaMetadata already holds.
     */
    public String name;
}
