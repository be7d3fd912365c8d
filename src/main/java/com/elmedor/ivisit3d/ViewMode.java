/*
 * Lists the two modes a panorama can be in; PanoramaBase keeps one in its mode field.
 */
package com.elmedor.ivisit3d;

public enum ViewMode {
    kArtlantis,
    kEditor
}
