/*
 * Marks a point as the start or end of a span.
 */
package com.zenradex.digitalmarketing.enums.vtenums;

public enum PointType {
    START,
    END,
    DEFAULT
}
