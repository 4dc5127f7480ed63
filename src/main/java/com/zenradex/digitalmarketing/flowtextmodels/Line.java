/*
 * Plain holder for a pair of left and right float bounds.
 */
package com.zenradex.digitalmarketing.flowtextmodels;

public class Line {
    public float leftBound;
    public float rightBound;
}
