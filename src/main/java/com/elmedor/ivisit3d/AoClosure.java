/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.elmedor.ivisit3d;

class AoClosure {
}
