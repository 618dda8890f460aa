/*
 * Screen view that is given one BatteryInfo snapshot to show.
 */
package com.obralix.fast.charger.ui.info;

import com.obralix.fast.charger.data.models.BatteryInfo;
import com.obralix.fast.charger.ui.base.BaseView;

public interface BatteryInfoView extends BaseView {
    void showBatteryInfo(BatteryInfo info);
}
