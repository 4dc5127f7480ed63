/*
 * Refresh directions, each tied to an integer code so a stored int can be mapped back to a
 * direction.
 */
package com.zenradex.digitalmarketing.refresh;

public enum RefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    RefreshLayoutDirection(int value) {
        this.mValue = value;
    }

    /**
     * Searches the codes in order; any unknown value, such as 7, falls back to BOTH.
     */
    public static RefreshLayoutDirection getFromInt(int value) {
        for (RefreshLayoutDirection e : RefreshLayoutDirection.values()) {
            if (e.mValue == value) {
                return e;
            }
        }
        return BOTH;
    }
}
