/*
 * Stand-in for the jsky library's image display (not served by Maven Central): only the
 * coordinate system kinds of a displayed image, which the pointing overlay compares against.
 */
package jsky.image.gui;

public interface MainImageDisplay {

    /** The world coordinate system of a displayed image. */
    enum CoordSystemType {
        EQUATORIAL, GALACTIC
    }
}
