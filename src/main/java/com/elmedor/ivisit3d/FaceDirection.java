package com.elmedor.ivisit3d;

/**
 * Tells which direction the face should look towards
 */
enum FaceDirection
{
    /**
     * Six directions, one for each face of a cube.
     */
    FaceToFront,
    FaceToLeft,
    FaceToBack,
    FaceToRight,
    FaceToBottom,
    FaceToTop,
}
