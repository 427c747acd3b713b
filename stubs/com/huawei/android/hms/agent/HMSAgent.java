// Stand-in for the store's sign-in and billing service (HMSAgent). No store is reached: connect
// and the update check answer success, login answers not signed in, a payment answers unpaid and
// an order query finds no paid order. Only a test's own call may set another answer.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

public class HMSAgent {

    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        /** Not done: no player signed in, no payment made, no paid order found. */
        public static final int NOT_DONE = -1;
    }

    public static void init(Activity activity) {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(AgentResultCode.HMSAGENT_SUCCESS);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(AgentResultCode.HMSAGENT_SUCCESS);
    }

    public static final class Game {
        public static void login(LoginHandler handler, int forceLogin) {
            handler.onResult(AgentResultCode.NOT_DONE, null);
        }
    }

    public static final class Pay {
        public static int payCode = AgentResultCode.NOT_DONE;
        public static PayResultInfo payResult;
        public static int orderCode = AgentResultCode.NOT_DONE;
        public static OrderResult orderResult;

        public static void pay(PayReq request, PayHandler handler) {
            Log.d("HMSAgent", "pay " + request.productName + " " + request.amount + " " + request.requestId);
            handler.onResult(payCode, payResult);
        }

        public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
            handler.onResult(orderCode, orderResult);
        }
    }
}
