package com.elmedor.ivisit3d;

/**
 * Where a label is placed: the side it goes on and its width and height.
 */
class LabelLayout {

	String label;
    Side side; int width, height;
}
