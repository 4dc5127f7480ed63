/*
 * Plain holder for a rectangle given by integer top-left and bottom-right corners.
 */
package com.zenradex.digitalmarketing.flowtextmodels;

public class Obstacle {
    public int topLeftx;
    public int topLefty;

    public int bottomRightx;
    public int bottomRighty;
}
