/*
 * View type for the settings screen; it declares no methods of its own.
 */
package com.obralix.fast.charger.ui.settings;

import com.obralix.fast.charger.ui.base.BaseView;

public interface SettingsView extends BaseView {
}
