/*
 * Shows a window-modal stage owned by a parent scene's window and sized from a Dimension. Its FXML
 * view is not built until load is called. Each load creates a fresh view and controller, hands the
 * licence controller the running JRootApp and the given data, and shows the stage. When the stage
 * hides, the registered EventHiddenModal receives the builder from the latest load, unless
 * destroyEvents has cleared it first.
 */
package com.telvozo.components;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.LicenceKeyController;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueNFC;

import java.awt.Dimension;
import java.io.IOException;

import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A modal window over the parent scene, its view loaded from FXML when it is shown.
 */
public class LazyModal {

    private final Stage stage;
    private final String fxml;
    private EventHiddenModal eventHiddenModal;
    private AppLoaderBuilder builder;

    public LazyModal(StageStyle style, Scene parent, String fxml, Dimension size) {
        this.fxml = fxml;
        stage = new Stage(style);
        stage.initOwner(parent.getWindow());
        // WINDOW_MODAL blocks input only to the owner window and its ancestors, not to every
        // window in the program.
        stage.initModality(Modality.WINDOW_MODAL);
        stage.setWidth(size.getWidth());
        stage.setHeight(size.getHeight());
        // The builder passed on is whatever the last load created. If the stage hides before any
        // load, the listener receives null.
        stage.setOnHidden(e -> {
            if (eventHiddenModal != null) {
                eventHiddenModal.onHidden(builder);
            }
        });
    }

    public void setEventHiddenModal(EventHiddenModal eventHiddenModal) {
        this.eventHiddenModal = eventHiddenModal;
    }

    /** Loads the licence view, hands it the brand, the key and the message, and shows it. */
    public void load(MarqueNFC marqueNF, String keenio, String message_error) throws IOException {
        // A new builder on each load reloads the FXML, so no controller state carries over from an
        // earlier showing.
        builder = new AppLoaderBuilder(fxml);
        // The generic getController casts without a check. The FXML must name LicenceKeyController
        // as its controller, or this assignment throws ClassCastException.
        LicenceKeyController controller = builder.getController();
        controller.initialize(JRootApp.getInstance(), message_error, marqueNF, keenio);
        stage.setScene(new Scene(builder.getRoot()));
        stage.show();
    }

    /**
     * After this call, hiding the stage notifies no listener, while the stage itself stays usable.
     */
    public void destroyEvents() {
        eventHiddenModal = null;
    }
}
