// Stand-in for the store's sign-in and billing service (HMSAgent): the signed-in player, which the stand-in never hands out.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
}
