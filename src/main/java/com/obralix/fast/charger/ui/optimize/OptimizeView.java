/*
 * Callbacks the optimize presenter uses to drive the scan steps, battery counters and status text.
 */
package com.obralix.fast.charger.ui.optimize;

import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.ui.base.BaseView;

public interface OptimizeView extends BaseView {
    void showStep(int step);

    void showBatteryInfo(BatteryInfo info);

    void showScanStatus(String status);

    void stopScan();
}
