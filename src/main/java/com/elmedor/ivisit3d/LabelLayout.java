package com.elmedor.ivisit3d;

/**
 * Where a label is placed: the side it goes on, its font family, icon size and icon type.
 */
class LabelLayout {

	String family;
    Side side; int size, type;
}
