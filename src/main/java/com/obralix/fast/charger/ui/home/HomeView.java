/*
 * Callbacks the home presenter uses to push battery readings and the optimizing flag to its
 * screen.
 */
package com.obralix.fast.charger.ui.home;

import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.ui.base.BaseView;

public interface HomeView extends BaseView {
    void showBatteryInfo(BatteryInfo info);

    void setOptimizing(boolean maxOptimal);
}
