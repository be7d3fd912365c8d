/*
 * Holds one public MarkerKind reference, target, which callers set and read directly.
 */
package com.elmedor.ivisit3d;

class TargetRef
{
    public MarkerKind target;
}
