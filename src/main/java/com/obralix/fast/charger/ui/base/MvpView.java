/*
 * Marker type for anything a presenter can attach to; it declares no methods.
 */
package com.obralix.fast.charger.ui.base;

public interface MvpView {
}
