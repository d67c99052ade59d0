/*
 * Reports the primary screen size as an AWT Dimension.
 */
package com.telvozo.pos.util;

import java.awt.Dimension;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

public class AppVarUtils {

    /** The primary screen's size; needs the JavaFX toolkit started. */
    public static Dimension getScreenDimension() {
        Rectangle2D bounds = Screen.getPrimary().getBounds();
        // The casts truncate fractional bounds, so a width of 1920.5 becomes 1920.
        return new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
    }
}
