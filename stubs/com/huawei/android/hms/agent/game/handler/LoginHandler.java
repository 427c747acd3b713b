// Stand-in for the store's sign-in and billing service (HMSAgent): answered by the stand-in HMSAgent.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
    void onResult(int retCode, GameUserData userData);

    void onChange();
}
