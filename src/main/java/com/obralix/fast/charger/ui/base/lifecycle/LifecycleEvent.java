/*
 * The lifecycle stages a LifecycleDispatcher passes to its listeners.
 */
package com.obralix.fast.charger.ui.base.lifecycle;

public enum LifecycleEvent {
    ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
