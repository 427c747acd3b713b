/*
 * Connects to Huawei HMS through `HMSAgent` and logs the player in. It runs in-app payments by
 * building a `PayReq` and RSA-signing it with the private key from manifest meta-data. Results are
 * checked against the public key and reported to script via `StoreDataHandler` callbacks on the GL
 * thread. Before each payment, the request id, merchant id and item id are saved under the
 * `REQUEST_ID` preferences. An unresolved payment can then be queried again through
 * `restoreHuaWei` and `checkHuaWeiOrder`, and the entry is removed once the outcome is settled.
 * `initSDK` must run first, since it sets `activityContext` and both keys.
 */
package org.cocos2dx.javascript.huaweiSDK;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class HuaWeiSDK {

    /**
     * Read from manifest meta-data in `initSDK`. `privateKey` signs pay and order requests, and
     * `publicKey` checks the returned signatures.
     */
    private static String publicKey;
    private static String privateKey;

    private static Cocos2dxActivity activityContext;


    public static void initSDK(Cocos2dxActivity activity) {
        activityContext = activity;
        HMSAgent.init(activity);
        // The connect and update-check results are only logged; nothing else depends on them.
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                Log.d("===HuaWeiSDK====", "onConnect: " + rst);
            }
        });
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
                Log.d("===HuaWeiSDK====", "onResult: " + rst);
            }
        });
        login();
        // The keys are loaded after login is requested. A payment started before `initSDK`
        // finishes would be signed with a null key.
        publicKey = getMetaDate("com.huawei.hms.client.pay.publickey");
        privateKey = getMetaDate("com.huawei.hms.client.pay.privatekey");
    }

    /**
     * The login result is not used. On a user switch, `onChange` calls `login` again so the new
     * user is logged in.
     */
    private static void login() {
        HMSAgent.Game.login(new LoginHandler() {

            @Override
            public void onResult(int retCode, GameUserData getGameUserData) {
                //登录结果
            }

            @Override
            public void onChange() {
                //当前登录用户切换回调
                login();
            }
        }, 1);  //"1"是游戏设置监听用户切换回调，"0"表示不设置监听用户切换回调。
    }

    /**
     * Reads a string meta-data value and returns the text after the first `=`. For example,
     * `"id=12345"` gives `"12345"`. An empty string is returned only when the package lookup
     * fails.
     */
    private static String getMetaDate(String key) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = activityContext.getPackageManager().getApplicationInfo(
                    activityContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return applicationInfo.metaData.getString(key).split("=")[1];
    }

    private static PayReq createPayReq(float price,
                                       String itemName, String itemDescription) {
        PayReq mPayReq = new PayReq();
        // The request id is a 17-digit timestamp (`hh` is the 12-hour clock) followed by a 5-digit
        // zero-padded random number. `Math.abs` of a remainder in -99999..99999 gives 0..99999, so
        // the id is 22 characters long.
        DateFormat mDateformat = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        SecureRandom mRandom = new SecureRandom();
        int mResult = Math.abs(mRandom.nextInt() % 100000);
        String result = String.format("%s%05d", mDateformat.format(new Date()), mResult);
        // The price is formatted with two decimals, so 6.0 becomes `"6.00"`.
        String priceFmt = String.format("%.2f", price);
        mPayReq.productName = itemName;
        mPayReq.productDesc = itemDescription;
        mPayReq.merchantId = getMetaDate("com.huawei.hms.client.payid");
        mPayReq.applicationID = getMetaDate("com.huawei.hms.client.appid");
        mPayReq.amount = priceFmt;
        mPayReq.requestId = result;
        mPayReq.country = "CN";
        mPayReq.currency = "CNY";
        mPayReq.sdkChannel = 1; //sdk：1,h5：3
        mPayReq.urlVer = "2";
        mPayReq.merchantName = "示例商户";//支付账户昵称
        mPayReq.serviceCatalog = "X6";
        mPayReq.extReserved = "这是测试支付的功能";
        // The signature is computed last because it covers every field set above. Any field
        // changed after this line would no longer match the signature.
        mPayReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(mPayReq), privateKey);
        return mPayReq;
    }

    /**
     * `totalAmount` is in hundredths of a yuan, so 600 becomes 6.0 and is sent as `"6.00"`. The
     * UI-thread body caches the ids before paying, then reports success, failure or an order query
     * depending on the result code and signature check.
     */
    public static void huaweiPay(final int totalAmount, final String name, final String desc,final String itemID) {
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float totalPrice = totalAmount / 100f;
                final PayReq payReq = createPayReq(totalPrice, name, desc);
                // The ids are cached before the pay call, so a payment whose result never arrives
                // can be checked later by `restoreHuaWei`.
                addCacheRequestId(payReq.requestId,payReq.merchantId,itemID);
                HMSAgent.Pay.pay(payReq, new PayHandler() {
                    @Override
                    public void onResult(int retCode, PayResultInfo payInfo) {
                        if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && payInfo != null) {
                            // A valid signature reports success and clears the cache. An invalid
                            // one does not fail the purchase outright; it falls back to querying
                            // the order.
                            boolean paySign = PaySignUtil.checkSign(payInfo, publicKey);
                            if (paySign) {
                                //支付成功，成功需要验签，支付结果通过异步返回

                                activityContext.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoPayCallBack(true,'" + itemID + "')");
                                    }
                                });
                                removeCacheRequestId();
                            } else {
                                checkHuaWeiOrder(payReq.requestId, payReq.merchantId,itemID);
                            }
                        } else {
                            // result unknown: query the order instead of failing it
                            if (retCode == -1005 || retCode == 30002 || retCode == 30005) {
                                checkHuaWeiOrder(payReq.requestId, payReq.merchantId,itemID);
                            } else {
                                // Any other error code is treated as a definite failure, so the
                                // cache is cleared before reporting false.
                                removeCacheRequestId();
                                activityContext.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoPayCallBack(false,'" + itemID + "')");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Does nothing when no pending request is cached; otherwise it re-queries that single order.
     */
    public static void restoreHuaWei() {
        Map<String, String> map = getCacheRequestId();
        if (map != null) {
            checkHuaWeiOrder(map.get("requestID"), map.get("merchantID"),map.get("requestItemID"));
        }

    }

    /**
     * Builds an order query stamped with the current time in milliseconds and signed with the
     * private key. The branches below decide whether the cached request is kept for a later retry
     * or removed.
     */
    public static void checkHuaWeiOrder(String requestId, String merchantId,final String itemId) {
        OrderRequest orderReq = new OrderRequest();
        orderReq.setRequestId(requestId);
        long sysTime = System.currentTimeMillis();
        orderReq.setTime(String.valueOf(sysTime));
        orderReq.setKeyType("1");
        orderReq.setMerchantId(merchantId);

        orderReq.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(orderReq), privateKey);

        HMSAgent.Pay.getOrderDetail(orderReq, new GetOrderHandler() {
            @Override
            public void onResult(int retCode, OrderResult orderRst) {
                // A missing result, or a return code that disagrees with `retCode`, reports false
                // and leaves the cache in place.
                if (orderRst == null || orderRst.getReturnCode() != retCode) {
                    activityContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoRestoreCallback(false,'" + itemId + "')");
                        }
                    });
                    return;
                }
                // On success, script gets true only if the order signature verifies. The cache is
                // cleared either way.
                if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
                    String resultCode = "false";
                    if (PaySignUtil.checkSign(orderRst, publicKey)) {
                        //查询成功 验签
                         resultCode = "true";
                    }

                    final String callParam = resultCode;
                    activityContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoRestoreCallback(" +
                                    callParam + ",'"+itemId+"')");
                        }
                    });
                    removeCacheRequestId();
                } else if (retCode == 30012 || retCode == 30013
                        || retCode == 30002) {
                    // For these codes, false is reported but the cache is kept, so `restoreHuaWei`
                    // can query the order again later.
                    activityContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoRestoreCallback(false,'"+itemId+"')");
                        }
                    });
                } else if (retCode == 30005) {
                    // Same as the branch above: reports false and keeps the cached request.
                    activityContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoRestoreCallback(false,'"+itemId+"')");
                        }
                    });
                } else {
                    // Any other code reports false and drops the cached request, so it will not be
                    // queried again.
                    activityContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("StoreDataHandler.oppoRestoreCallback(false,'"+itemId+"')");
                        }
                    });
                    removeCacheRequestId();
                }
            }
        });
    }


    /**
     * Only one pending purchase is tracked, and a new one overwrites the previous entry. `commit`
     * writes synchronously, so the entry is stored before the pay call is issued.
     */
    public static void addCacheRequestId(String requestID, String merchantID,String itemID) {
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("REQUEST_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("requestID", requestID);
        edit.putString("requestItemID",itemID);
        edit.putString("merchantID", merchantID);
        edit.commit();
    }

    public static void removeCacheRequestId() {
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("REQUEST_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("requestID");
        edit.remove("requestItemID");
        edit.remove("merchantID");
        edit.commit();
    }

    /**
     * Returns null when the request id or item id is empty. The merchant id may still be an empty
     * string in the returned map.
     */
    public static Map<String, String> getCacheRequestId() {
        Map<String, String> data = new HashMap<>();
        SharedPreferences sharedPreferences = activityContext.getSharedPreferences("REQUEST_ID", Context.MODE_PRIVATE);
        String requestID = sharedPreferences.getString("requestID", "");
        String requestItemID = sharedPreferences.getString("requestItemID", "");
        String merchantID = sharedPreferences.getString("merchantID", "");
        if (!"".equals(requestID) && !"".equals(requestItemID)) {
            data.put("requestID", requestID);
            data.put("requestItemID", requestItemID);
            data.put("merchantID", merchantID);
            return data;
        } else {
            return null;
        }
    }


}
