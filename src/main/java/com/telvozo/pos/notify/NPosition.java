/*
 * Positions a NotifyWindow can take on screen; only one is defined.
 */
package com.telvozo.pos.notify;

public enum NPosition {
    /** At the top of the screen, the screen's full width. */
    TOP_CENTER_FULL
}
