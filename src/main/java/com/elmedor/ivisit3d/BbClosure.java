/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elmedor.ivisit3d;

class BbClosure {}
