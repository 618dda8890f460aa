/*
 * Callback that receives each LifecycleEvent a LifecycleDispatcher sends.
 */
package com.obralix.fast.charger.ui.base.lifecycle;

public interface LifecycleListener {
    void onLifecycleEvent(LifecycleEvent event);
}
