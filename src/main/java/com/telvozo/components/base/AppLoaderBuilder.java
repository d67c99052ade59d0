/*
 * Loads an FXML view eagerly in the constructor, so a bad path or bad FXML fails there with an
 * exception. The path goes through Class.getResource: a leading slash starts at the classpath
 * root, and anything else is relative to this class's package. getController casts without a check
 * to whatever type the caller assigns it to.
 */
package com.telvozo.components.base;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/**
 * A view loaded from its FXML file, with its controller.
 */
public class AppLoaderBuilder {

    private final FXMLLoader loader;
    private final Parent root;

    public AppLoaderBuilder(String fxml) throws IOException {
        loader = new FXMLLoader(AppLoaderBuilder.class.getResource(fxml));
        root = loader.load();
    }

    public Parent getRoot() {
        return root;
    }

    public <T> T getController() {
        return loader.getController();
    }
}
