/*
 * Callbacks a presenter uses to report system broadcasts and battery changes.
 */
package com.obralix.fast.charger.ui.custom;

import com.obralix.fast.charger.ui.base.BaseView;

public interface BatteryEventView extends BaseView {

    void onActionReceived(String action);

    void onLevelChanged();

    void onChargingChanged();

}
