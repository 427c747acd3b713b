/*
 * Drives AppActivity under Robolectric and checks each job it starts by what shows up in the logs,
 * the views and the dialog. The stubs log under fixed tags, so the checks read ShadowLog by tag,
 * and bridge() idles the main looper first so that queued work has run. Store answers come from
 * the static fields of the stub HMSAgent.Pay. A test sets them before its call, and
 * restoreStoreAnswers puts back the unpaid, no-order defaults so that one test's answers don't
 * reach the next.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.adSDK.AdManager;
import org.cocos2dx.javascript.huaweiSDK.HuaWeiSDK;
import org.cocos2dx.javascript.talkingData.TalkingDataAnalysis;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** Each job through AppActivity as the host starts it; the test plays the game script's part. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Built fresh for each test, so onCreate and its four initializers run again every time.
     */
    private AppActivity activity;

    @Before
    public void start() {
        // setup() runs the lifecycle through onCreate, so the managers already hold this activity
        // when a test body starts.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void restoreStoreAnswers() {
        HMSAgent.Pay.payCode = HMSAgent.AgentResultCode.NOT_DONE;
        HMSAgent.Pay.payResult = null;
        HMSAgent.Pay.orderCode = HMSAgent.AgentResultCode.NOT_DONE;
        HMSAgent.Pay.orderResult = null;
    }

    /**
     * Returns messages in the order they were logged, so a test can check both the content and the
     * sequence of calls.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> bridge() {
        // Runs anything still queued on the main thread, so scripts posted through runOnGLThread
        // are in the log before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return logged("Cocos2dxJavascriptJavaBridge");
    }

    private View launchView() {
        // The test treats the first child of the content frame as the launch image.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsLaunchImage() {
        assertEquals(View.VISIBLE, launchView().getVisibility());
        // A positive measured height shows the view was laid out, not just added.
        assertTrue(launchView().getMeasuredHeight() > 0);
    }

    @Test
    public void removeLaunchImageHidesIt() {
        ApplicationManager.removeLaunchImage();
        // Removal reaches the view only after the main looper runs, so checking before idle would
        // still see it visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, launchView().getVisibility());
    }

    @Test
    public void backAsksBeforeQuitting() {
        ApplicationManager.onclickBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must only dismiss the dialog; the process check proves it did not quit the app.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ApplicationManager.onclickBack();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Confirm ends the app by killing its own process, which ShadowProcess records.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void versionNameIsTheManifests() {
        // The value is the versionName from the test build's manifest.
        assertEquals("1.0", ApplicationManager.getVersionName());
    }

    @Test
    public void metaDataValueOrEmpty() {
        assertEquals("appid=placeholder", ApplicationManager.getMetaData("com.huawei.hms.client.appid"));
        // A key that is missing gives the empty string, not null.
        assertEquals("", ApplicationManager.getMetaData("absent"));
    }

    private JSONObject mobileInfo() throws Exception {
        ApplicationManager.jsCallGetMobileInfo();
        List<String> scripts = bridge();
        // Takes the last script, because earlier calls in the same test also logged to the bridge.
        String script = scripts.get(scripts.size() - 1);
        assertTrue(script, script.startsWith("PlatformUtils.callJSSetConfig('") && script.endsWith("');"));
        // Cuts out what lies between the first and last single quote. For
        // "PlatformUtils.callJSSetConfig('{...}');" the first quote sits at index 30, so the JSON
        // starts at 31. This only works while the JSON itself holds no single quote.
        return new JSONObject(script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')));
    }

    @Test
    public void mobileInfoHasAllFieldsOnlyWithPhoneStatePermission() throws Exception {
        JSONObject info = mobileInfo();
        // Without READ_PHONE_STATE only app_version is sent. Once the permission is granted, all
        // eight fields are sent.
        assertEquals(1, info.length());
        assertEquals("1.0", info.getString("app_version"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        info = mobileInfo();
        assertEquals(8, info.length());
        assertEquals("1.0", info.getString("app_version"));
        assertTrue(info.getString("memory_size").matches("\\d+MB"));
        assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
    }

    @Test
    public void adReadyFlagsFollowCallbacksAndShow() {
        AdManager.interstitialOnAdReady();
        AdManager.rewardVideoOnAdSuccess();
        // The ready callbacks raise the flags, and showing an ad lowers them again, so the same ad
        // is never shown twice from one load.
        assertTrue(AdManager.isInterstitialLoad());
        assertTrue(AdManager.isRewardAdsLoad());
        AdManager.showInterstitial();
        AdManager.showRewardAds();
        assertFalse(AdManager.isInterstitialLoad());
        assertFalse(AdManager.isRewardAdsLoad());

        AdManager.rewardVideoOnAdSuccess();
        // A failure after a success clears the reward flag.
        AdManager.rewardVideoOnAdFailed("no fill");
        assertFalse(AdManager.isRewardAdsLoad());
        AdManager.rewardVideoOnVideoPlayComplete();
        // Only the completion call writes to the bridge, so the whole log is exactly this one
        // script.
        assertEquals(List.of("AdManager.rewardAdsComplete();"), bridge());
    }

    @Test
    public void startSetsUpTheStore() {
        // The stub answers connect and the update check with 0 during onCreate, so HuaWeiSDK has
        // logged both before the test body runs.
        assertEquals(List.of("onConnect: 0", "onResult: 0"), logged("===HuaWeiSDK===="));
    }

    @Test
    public void unpaidPurchaseFailsAndForgetsTheRequest() {
        HuaWeiSDK.huaweiPay(650, "coins", "a bag of coins", "item1");
        // The amount is in cents: 650 is sent as "6.50".
        assertTrue(logged("HMSAgent").get(0).startsWith("pay coins 6.50 "));
        // With the default NOT_DONE answer, the purchase is reported as failed and the cached
        // request is dropped.
        assertEquals(List.of("StoreDataHandler.oppoPayCallBack(false,'item1')"), bridge());
        assertNull(HuaWeiSDK.getCacheRequestId());
    }

    @Test
    public void unknownOrUnverifiedPaymentQueriesTheOrder() {
        // Any code other than success or NOT_DONE leaves the outcome unknown, so the order is
        // queried.
        HMSAgent.Pay.payCode = 30005;
        HuaWeiSDK.huaweiPay(100, "coins", "a bag of coins", "item1");
        HMSAgent.Pay.payCode = HMSAgent.AgentResultCode.HMSAGENT_SUCCESS;
        HMSAgent.Pay.payResult = new PayResultInfo();
        // The sign does not verify against the app's key, so a success answer is not trusted and
        // the order is queried.
        HMSAgent.Pay.payResult.sign = "bm90IGEgc2lnbg==";
        HuaWeiSDK.huaweiPay(100, "coins", "a bag of coins", "item2");
        // The stub's default order answer finds no paid order, so each query reports false.
        assertEquals(List.of("StoreDataHandler.oppoRestoreCallback(false,'item1')",
                "StoreDataHandler.oppoRestoreCallback(false,'item2')"), bridge());
        // The cache holds only the latest request, here item2, and a query that finds nothing
        // keeps it.
        assertEquals("item2", HuaWeiSDK.getCacheRequestId().get("requestItemID"));
    }

    @Test
    public void restoreQueriesOnlyACachedRequest() {
        HuaWeiSDK.restoreHuaWei();
        // With nothing cached, restore sends nothing to the game.
        assertTrue(bridge().isEmpty());

        HuaWeiSDK.addCacheRequestId("r1", "m1", "item1");
        HuaWeiSDK.restoreHuaWei();
        assertEquals(List.of("StoreDataHandler.oppoRestoreCallback(false,'item1')"), bridge());
        // A query that finds no paid order keeps the request, so a later restore can query it
        // again.
        assertNotNull(HuaWeiSDK.getCacheRequestId());
    }

    @Test
    public void paidOrderWithUnverifiedSignIsNotRestored() {
        HMSAgent.Pay.orderCode = HMSAgent.AgentResultCode.HMSAGENT_SUCCESS;
        HMSAgent.Pay.orderResult = new OrderResult();
        // The order reports success, but its sign fails verification, so it is reported as not
        // restored.
        HMSAgent.Pay.orderResult.sign = "bm90IGEgc2lnbg==";
        HuaWeiSDK.addCacheRequestId("r1", "m1", "item1");
        HuaWeiSDK.restoreHuaWei();
        assertEquals(List.of("StoreDataHandler.oppoRestoreCallback(false,'item1')"), bridge());
        // Unlike the no-order case, this answer drops the cached request.
        assertNull(HuaWeiSDK.getCacheRequestId());
    }

    @Test
    public void eventCarriesItsJsonFieldsAndMalformedJsonSendsNone() {
        TalkingDataAnalysis.onEvent("level_won", "{\"level\":3,\"mode\":\"hard\"}");
        // The malformed JSON is only cut short; this call must send no event at all.
        TalkingDataAnalysis.onEvent("level_lost", "{level:");
        List<String> events = logged("TalkingDataGA");
        assertEquals(1, events.size());
        // The fields arrive as a map whose toString order is not fixed, so each pair is checked on
        // its own.
        assertTrue(events.get(0), events.get(0).startsWith("level_won {")
                && events.get(0).contains("level=3") && events.get(0).contains("mode=hard"));
    }
}
