/*
 * Media kinds; every new Annotation starts as eNotSet.
 */
package com.elmedor.ivisit3d;

enum MediaKind { eVideo, eImage, eNotSet };
