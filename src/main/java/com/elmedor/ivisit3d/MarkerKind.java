/*
 * Marker kinds: route points, point annotations and polygon annotations.
 */
package com.elmedor.ivisit3d;

enum MarkerKind { kPoint_Route, kPoint_Annotation, kPolygon_Annotation };
