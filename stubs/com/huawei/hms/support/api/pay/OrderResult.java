// Stand-in for the store's sign-in and billing service (HMSAgent): an order query's result. Its fields but sign are what the service signs.
package com.huawei.hms.support.api.pay;

public class OrderResult {
    public int returnCode;
    public String requestId;
    public String orderID;
    public String amount;
    public String sign;

    public int getReturnCode() {
        return returnCode;
    }
}
