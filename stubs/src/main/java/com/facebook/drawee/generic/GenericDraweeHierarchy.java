package com.facebook.drawee.generic;

/**
 * Stand-in for Fresco's drawee hierarchy (placeholder and scale settings of a drawee view); the
 * app only holds a reference of this type.
 */
public class GenericDraweeHierarchy {
}
