/*
 * Four sides, used by LabelLayout to say where a label goes.
 */
package com.elmedor.ivisit3d;

enum Side { eRight, eLeft, eTop, eBottom };
