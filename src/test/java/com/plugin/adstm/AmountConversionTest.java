package com.plugin.adstm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.plugin.interfaces.IAdSystem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * How each attribution plugin turns a paid amount into its vendor's figure.
 */
@RunWith(RobolectricTestRunner.class)
public class AmountConversionTest {

    @Before
    public void setUp() {
        // The recorders are static and keep events across tests. They are cleared so last() and
        // the counts see only this test's events.
        BaiduAction.EVENTS.clear();
        GDTAction.EVENTS.clear();
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        GismSDK.EVENTS.clear();
    }

    /**
     * Each plugin is initialised before paying, so its init events are recorded too.
     */
    private static void pay(IAdSystem plugin, double amount, String amountText) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        plugin.init(context);
        // The amount goes in twice, as a number and as text in the data, and the text may be null.
        plugin.upPay(amount, new JSONObject().put("order_id", "o1").put("amount", amountText));
    }

    @Test
    public void eachPluginConvertsTheAmountItsOwnWay() throws Exception {
        // Baidu: the amount times 100, as a double
        pay(new BdAD(), 12.5, "12.5");
        // 12.5 × 100 = 1250, added to the given data as purchase_money.
        assertEquals("PURCHASE {\"order_id\":\"o1\",\"amount\":\"12.5\",\"purchase_money\":1250}", last(BaiduAction.EVENTS));
        // GDT: the amount times 100
        pay(new GdtAD(), 12.5, "12.5");
        assertEquals("PURCHASE {\"value\":1250}", last(GDTAction.EVENTS));
        // Kuaishou: the amount as given
        pay(new KsAd("xx_kuaishou"), 12.5, "12.5");
        assertEquals("EVENT_PAY 12.5", last(TurboAgent.EVENTS));
        // ByteDance: the amount cut to whole units; under 1 nothing is reported
        pay(new JrttAD(), 12.5, "12.5");
        assertEquals(true, last(AppLog.EVENTS).contains("\"currency_amount\":12"));
        // The count before the 0.5 payment; afterwards it may grow only by the init event.
        int sent = AppLog.EVENTS.size();
        pay(new JrttAD(), 0.5, "0.5");
        // 0.5 cuts to 0 whole units, so no pay event is sent.
        assertEquals(sent + 1, AppLog.EVENTS.size()); // the init's launch event only
        assertEquals(true, last(AppLog.EVENTS).startsWith("launch "));
        // UC: the amount as a float
        pay(new UCAD("xx_uc"), 12.5, "12.5");
        assertEquals(true, last(GismSDK.EVENTS).startsWith("ev_ac=pay&success=1&pay_amount=12.5&pay_channel=xx_uc&order_id=o1"));
        // the amount given is reported also when the data carries none
        pay(new JrttAD(), 9, null);
        assertEquals(true, last(AppLog.EVENTS).contains("\"currency_amount\":9"));
        pay(new UCAD("xx_uc"), 9, null);
        // As a float, 9 prints as 9.0, while JrttAD reports 9.
        assertEquals(true, last(GismSDK.EVENTS).startsWith("ev_ac=pay&success=1&pay_amount=9.0&pay_channel=xx_uc&order_id=o1"));
    }

    /**
     * Throws on an empty list; every call here follows a payment.
     */
    private static String last(List<String> events) {
        return events.get(events.size() - 1);
    }
}
