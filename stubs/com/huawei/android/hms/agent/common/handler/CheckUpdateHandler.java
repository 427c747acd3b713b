// Stand-in for the store's sign-in and billing service (HMSAgent): answered by the stand-in HMSAgent.
package com.huawei.android.hms.agent.common.handler;

public interface CheckUpdateHandler {
    void onResult(int rst);
}
