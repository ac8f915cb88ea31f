/*
 * Stand-in for the DiscreteScrollView library, which is not served here: a small working
 * replacement written from the calls GalleryActivity makes.
 */
package com.yarolegovich.discretescrollview;

/**
 * The stand-in lays its items out in a row only.
 */
public enum DSVOrientation {
    HORIZONTAL
}
