/*
 * Builds and shows a borderless, always-on-top window holding one centered label, then closes it
 * after a pause of the given length.
 */
package com.telvozo.pos.notify;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * A message shown for a while in a window of its own; it may be created from any thread.
 */
public class NotifyWindow {

    public NotifyWindow(NotifyType type, String message, int millis, NPosition position, int width, int height) {
        // All window work is queued to the JavaFX application thread, because stages can only be
        // built there. The constructor therefore returns at once and needs the toolkit already
        // started.
        Platform.runLater(() -> {
            Label label = new Label(message);
            label.setPrefSize(width, height);
            label.setStyle("-fx-alignment: center; -fx-font-size: 18pt; -fx-text-fill: white; -fx-background-color: #2e9e4f;");
            Stage stage = new Stage(StageStyle.UNDECORATED);
            stage.setAlwaysOnTop(true);
            stage.setScene(new Scene(label));
            // Only TOP_CENTER_FULL places the window, at the screen's top-left corner; any other
            // value leaves placement to JavaFX. The width still comes from the caller.
            if (position == NPosition.TOP_CENTER_FULL) {
                stage.setX(0);
                stage.setY(0);
            }
            stage.show();
            // The pause also runs on the FX thread, so closing needs no hand-off; with millis 3000
            // the window closes three seconds after it shows.
            PauseTransition delay = new PauseTransition(Duration.millis(millis));
            delay.setOnFinished(e -> stage.close());
            delay.play();
        });
    }
}
