/*
 * Plain holder for a horizontal span: two x positions and a width.
 */
package com.zenradex.digitalmarketing.flowtextmodels;

public class Area {
    public float x1;
    public float x2;
    public float width;
}
