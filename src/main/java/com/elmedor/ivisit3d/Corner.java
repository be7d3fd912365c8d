/*
 * Four rectangle corners, named by top or bottom and left or right.
 */
package com.elmedor.ivisit3d;

enum Corner { eTopLeft, eTopRight, eBottomLeft, eBottomRight };
