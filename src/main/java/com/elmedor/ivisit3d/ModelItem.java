package com.elmedor.ivisit3d;

class ModelItem extends PanoramaMetadata
{
    /**
     * Adds a url field to what PanoramaMetadata already holds.
     */
    public String url;
}
