package com.plugin.adstm;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

/**
 * Marketing reports of the ByteDance channel: when the data asks for them (isUpMkt), activation, game
 * data, uninstall and payment go out through AppLog as events of their own, with the caller's data as
 * the parameters.
 */
class AdMkt {

    /**
     * Each method sends data unchanged under a fixed event name; only the name differs between
     * them.
     */
    static void upActive(JSONObject data) {
        AppLog.onEventV3("mkt_active", data);
    }

    static void upGameData(JSONObject data) {
        AppLog.onEventV3("mkt_game_data", data);
    }

    static void upUnInstall(JSONObject data) {
        AppLog.onEventV3("mkt_uninstall", data);
    }

    static void upPay(JSONObject data) {
        AppLog.onEventV3("mkt_pay", data);
    }
}
