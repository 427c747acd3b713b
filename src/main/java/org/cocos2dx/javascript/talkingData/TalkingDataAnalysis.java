/*
 * Reports game analytics to the TalkingData SDK: initSDK stores the activity, binds the account to
 * the device id and starts the SDK. onEvent then turns a JSON object string into a key-value map
 * and sends it as a named event.
 */
package org.cocos2dx.javascript.talkingData;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDataAnalysis {
    private static String APPID = "YOUR_TALKINGDATA_APP_ID";
    /**
     * Set only by initSDK, so it stays null until that call.
     */
    private static Cocos2dxActivity mContext;

    public static void initSDK(Cocos2dxActivity mContext) {
        TalkingDataAnalysis.mContext = mContext;
        TDGAAccount.setAccount(TalkingDataGA.getDeviceId(TalkingDataAnalysis.mContext));
        TalkingDataGA.init(mContext, APPID, "farmbubble");
    }

    public static void onEvent(final String eventName, String eventJson) {
        try {
            // eventJson must be a JSON object string; malformed input only logs a stack trace, and no
            // event is sent.
            JSONObject json = new JSONObject(eventJson);
            Map map = new HashMap();
            Iterator<String> keyIter = json.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // Values keep their parsed JSON types, so a nested object stays a JSONObject.
                map.put(key, json.get(key));
            }
            TalkingDataGA.onEvent(eventName, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
