/*
 * A callback for a hidden modal; LazyModal only ever calls the overload that takes the loaded
 * view.
 */
package com.telvozo.components.interfaces;

import com.telvozo.components.base.AppLoaderBuilder;

/**
 * Told when a modal window is hidden.
 */
public interface EventHiddenModal {

    void onHidden();

    void onHidden(AppLoaderBuilder mBuilder);
}
