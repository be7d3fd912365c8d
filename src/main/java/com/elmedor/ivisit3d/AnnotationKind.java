/*
 * Annotation kinds; every new Annotation starts as eNone.
 */
package com.elmedor.ivisit3d;

enum AnnotationKind { eAnnotationWebsite, eAnnotationCustom, eAnnotationCaption, eAnnotationImageVideo, eNone };
