/*
 * Drives the SDK's real-name and anti-addiction flow against a local PlatformServer. Most tests
 * start the game and log a player in through the login dialog. They then check the codes
 * getCertificationInfo returns: 12 before login, 9 logged in but uncertified, 10 for a certified
 * minor and 11 for an adult. They also check the dialogs the timed check shows and the requests
 * the server records. Server config properties (anti_addiction, login_verify_start/end, the mock
 * switch) are added before start() in each test that uses them. The holiday test bypasses the
 * server and runs the scheduled check directly on the MasterAPI singleton.
 */
package com.sp.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cocos.game.launch.Screens;
import com.cocos.game.launch.Session;
import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.callback.GetCertificationInfoCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AccSecurityDialog;
import com.sp.sdk.view.UserCenterDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.server.PlatformServer;

/** Real name and anti-addiction from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    /**
     * realNameFormCodesReportsAndPay expects certifying with this number to give code 10 and an
     * age of whole years since 2015-01-01; ADULT_ID gives code 11.
     */
    private static final String MINOR_ID = "110101201501011233";
    private static final String ADULT_ID = "110101199001011237";
    /**
     * Text of the dialog shown when a minor is refused; login() also stops waiting when it
     * appears, because the game then gets no LoginResult.
     */
    private static final String MINOR_TIP = "未成年人账号仅可在周五、周六、周日和法定节假日的20:00-21:00登录游戏。";

    private PlatformServer server;
    private Activity game;
    /**
     * Every LoginResult delivered during one test, so sizes are cumulative: four logins in
     * minorInsideTheWindowAndAdultEnter give 4.
     */
    private final List<LoginResult> logins = new ArrayList<>();
    /**
     * Slot 0 holds the last certification code and slot 1 the age; 0 in slot 0 means no answer has
     * arrived yet.
     */
    private final int[] info = new int[2];

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        server.addUser("player01", "pass123456");
    }

    @After
    public void tearDown() throws Exception {
        Session.leaveNoDialogOrLogin();
        server.shutdown();
    }

    /** "HH:mm" of now plus the given minutes. */
    private static String clock(int plusMinutes) {
        Calendar now = Calendar.getInstance();
        // Java's % keeps the dividend's sign, so the second "+ 1440) % 1440" folds negative sums
        // back into 0..1439. At 00:30 with -60: 30 - 60 = -30, and -30 % 1440 = -30; adding 1440
        // gives 1410, which is "23:30". At 23:30 with +60: 1470 % 1440 = 30, which is "00:30".
        int m = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + plusMinutes) % 1440 + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private void start() {
        // Kept for opening the user centre and as the Activity for later SDK calls.
        game = Session.startGame(false).get();
    }

    private void login(String user) {
        int before = logins.size();
        // Captured before login() is called so nextDialog can wait for a dialog other than the one
        // already on screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        SPGameController.getInstance().login(new LoginCallback() {
            @Override
            public void onResult(LoginResult result) {
                logins.add(result);
            }
        });
        View form = Session.nextDialog(shown, 15000).getWindow().getDecorView();
        Session.type(form, "et_login_username", user);
        Session.type(form, "et_login_password", "pass123456");
        Session.tap(form, "btn_login");
        // The wait's outcome is not asserted; callers check logins.size() themselves. A refused
        // minor gets the tip instead of a result.
        Screens.waitFor(() -> logins.size() > before || Screens.dialogWith(MINOR_TIP) != null, 15000);
    }

    private static Dialog waitShowing(String text) {
        Screens.waitFor(() -> Screens.dialogWith(text) != null, 10000);
        Dialog d = Screens.dialogWith(text);
        assertNotNull("no dialog with " + text, d);
        return d;
    }

    private int certificationCode() {
        // Reset so the wait below ends only on a fresh callback. It returns 0 if no answer comes
        // within 10 s.
        info[0] = 0;
        SPGameController.getInstance().getCertificationInfo((code, age, msg) -> {
            info[0] = code;
            info[1] = age;
        });
        Screens.waitFor(() -> info[0] != 0, 10000);
        return info[0];
    }

    /** The real-name form of showCertification, filled and submitted; returns the game's code. */
    private int certify(String name, String idCard) {
        // Stays 0 until the form's callback fires, so a timeout returns 0 and fails the caller's
        // assertEquals.
        int[] code = new int[1];
        SPGameController.getInstance().showCertification((c, msg) -> code[0] = c);
        Dialog form = Session.nextDialog(null, 5000);
        assertTrue(form instanceof AccSecurityDialog);
        View root = form.getWindow().getDecorView();
        Session.type(root, "sp_et_real_name", name);
        Session.type(root, "sp_et_id_card", idCard);
        Session.tap(root, "sp_btn_certification");
        Screens.waitFor(() -> code[0] != 0, 10000);
        return code[0];
    }

    private long orders() {
        // Counts every submit the server recorded in this test, not only the latest one.
        return server.requests().stream().filter(r -> r.path.equals("/pay/order/submit")).count();
    }

    private void pay() {
        PayOrder[] order = new PayOrder[1];
        SPGameController.getInstance().pay("gem6", "宝石", "60宝石", "6", new PayCallback() {
            @Override
            public void onResult(PayOrder o) {
                order[0] = o;
            }
        });
        // The callback must run before pay() returns; otherwise order[0] is null and this line
        // throws. The order's fate is checked separately through orders().
        assertEquals(7, order[0].getStatus());
    }

    @Test
    public void realNameFormCodesReportsAndPay() {
        start();
        // 12: no session yet, in both forms
        assertEquals(12, certificationCode());
        String[] detail = new String[1];
        // The cast picks the two-argument (status, detail) callback form instead of the (code,
        // age, msg) one used by certificationCode.
        SPGameController.getInstance().getCertificationInfo((GetCertificationInfoCallback) (status, d) -> detail[0] = status + " " + d);
        Screens.waitFor(() -> detail[0] != null, 10000);
        assertEquals("12 未登录", detail[0]);

        login("player01");
        assertEquals(1, logins.get(0).getStatus());
        // Logged in but not certified.
        assertEquals(9, certificationCode());
        // the timed check asks the uncertified player
        Dialog check = waitShowing("立即认证");

        // pay at 9: asks first (adult_verify_skip 0), then goes on to the order
        pay();
        // With code 9, pay first asks for confirmation. No submit goes out until the dialog's
        // confirm button is clicked.
        Dialog ask = waitShowing("未实名认证");
        assertEquals(0, orders());
        Screens.click(ask.getWindow().getDecorView(), "确定");
        assertTrue(Screens.waitFor(() -> orders() == 1, 10000));
        assertEquals("gem6", server.lastRequest("/pay/order/submit").data.get("product_id").getAsString());
        assertEquals("6", server.lastRequest("/pay/order/submit").data.get("money").getAsString());

        // pay at 12: a session the server no longer knows
        String session = Constant.sessionId;
        // A session id the server does not know. It is restored right after, so later requests
        // carry the real session, and the submit count stays at 1.
        Constant.sessionId = "gone";
        pay();
        assertTrue(Screens.waitFor(() -> "会话过期,请重新登陆".equals(ShadowToast.getTextOfLatestToast()), 10000));
        Constant.sessionId = session;
        assertEquals(1, orders());

        // the timed check's skip: reported, and the player goes on
        Screens.click(check.getWindow().getDecorView(), "暂不认证");
        // A skip shows up as the login behaviour record plus an anti_addiction request carrying
        // verify_skip, which must be 1.
        assertTrue(Screens.waitFor(() -> server.lastRequest("/user/behavior_record/login") != null
                && server.lastRequest("/user/center/anti_addiction") != null
                && server.lastRequest("/user/center/anti_addiction").data.has("verify_skip"), 10000));
        assertEquals(1, server.lastRequest("/user/center/anti_addiction").data.get("verify_skip").getAsInt());

        // the form: empty fields are refused before any request; closing gives 404
        int[] closed = new int[1];
        SPGameController.getInstance().showCertification((c, msg) -> closed[0] = c);
        Dialog form = Session.nextDialog(check, 5000);
        Session.tap(form.getWindow().getDecorView(), "sp_btn_certification");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        Session.type(form.getWindow().getDecorView(), "sp_et_real_name", "李小明");
        Session.tap(form.getWindow().getDecorView(), "sp_btn_certification");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // The condition is never true, so this simply lets 300 ms pass, giving any stray
        // certification request time to reach the server before the assertNull.
        Screens.waitFor(() -> false, 300);
        assertNull(server.lastRequest("/user/center/certification"));
        Session.tap(form.getWindow().getDecorView(), "sp_iv_certification_close");
        assertTrue(Screens.waitFor(() -> closed[0] != 0, 5000));
        // Closing the form without submitting reports 404 to the game.
        assertEquals(404, closed[0]);

        // a minor's name and number: 1, then 10 with the age, 已认证 in the user centre
        assertEquals(1, certify("李小明", MINOR_ID));
        assertEquals(MINOR_ID, server.lastRequest("/user/center/certification").data.get("id_card").getAsString());
        assertEquals(10, certificationCode());
        // Period gives whole years from 2015-01-01 to today, so the expected age follows the
        // current date.
        assertEquals(Period.between(LocalDate.of(2015, 1, 1), LocalDate.now()).getYears(), info[1]);
        NavigationActivity.startUserCenter(null, game);
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UserCenterDialog), 5000);
        // The user centre is picked out by type, because other dialogs such as the timed check may
        // still be shown. get() throws if none appeared within 5 s.
        Dialog centre = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserCenterDialog).findFirst().get();
        TextView identity = centre.findViewById(XResourceUtil.getId(game, "txt_rl_identity_verification_next"));
        assertEquals("已认证", identity.getText().toString());
        centre.dismiss();

        // pay at 10: straight to the order
        pay();
        assertTrue(Screens.waitFor(() -> orders() == 2, 10000));

        SPGameController.getInstance().validUser("player01", 11);
        assertTrue(Screens.waitFor(() -> server.lastRequest("/sdk/valid_user") != null, 10000));
        assertEquals("player01", server.lastRequest("/sdk/valid_user").data.get("user_id").getAsString());
        // validUser sends its arguments as user_id and age to /sdk/valid_user.
        assertEquals(11, server.lastRequest("/sdk/valid_user").data.get("age").getAsInt());
    }

    @Test
    public void minorOutsideTheWindowIsStoppedAndLoggedOut() {
        // login_verify_start..end is the span a minor may not play: now lies inside it
        server.config().addProperty("anti_addiction", 1);
        // The span runs from one hour before now to one hour after, so the current time lies
        // inside the hours a minor may not play.
        server.config().addProperty("login_verify_start", clock(-60));
        server.config().addProperty("login_verify_end", clock(60));
        start();
        login("player01");
        // The login succeeds before certification; the restriction applies only once the player is
        // known to be a minor.
        assertEquals(1, logins.size());
        // verify now from the timed check, as a minor
        Dialog check = waitShowing("立即认证");
        Screens.click(check.getWindow().getDecorView(), "立即认证");
        Dialog form = Session.nextDialog(check, 5000);
        assertTrue(form instanceof AccSecurityDialog);
        Session.type(form.getWindow().getDecorView(), "sp_et_real_name", "李小明");
        Session.type(form.getWindow().getDecorView(), "sp_et_id_card", MINOR_ID);
        Session.tap(form.getWindow().getDecorView(), "sp_btn_certification");
        // the next check finds a minor in the restricted span: log out
        Dialog stop = waitShowing(MINOR_TIP);
        Screens.click(stop.getWindow().getDecorView(), "退出游戏");
        assertTrue(Screens.waitFor(() -> server.lastRequest("/user/behavior_record/logout") != null, 10000));
        // Choosing exit in the stop dialog sends a logout record and clears the session id.
        assertNull(Constant.sessionId);

        // the gate at the next login: tips, and the game gets no login
        login("player01");
        assertNotNull(Screens.dialogWith(MINOR_TIP));
        // Still one result: the gate shows the tip and never calls the game's login callback.
        assertEquals(1, logins.size());
    }

    @Test
    public void minorInsideTheWindowAndAdultEnter() {
        server.addUser("player02", "pass123456");
        server.config().addProperty("anti_addiction", 1);
        // The restricted span starts an hour from now, so the minor is outside it and may log in.
        server.config().addProperty("login_verify_start", clock(60));
        server.config().addProperty("login_verify_end", clock(120));
        start();
        login("player01");
        Screens.click(waitShowing("立即认证").getWindow().getDecorView(), "暂不认证");
        assertEquals(1, certify("李小明", MINOR_ID));
        SPGameController.getInstance().logout();
        login("player01");
        assertEquals(2, logins.size());
        // Certification survives logout: after logging in again the minor still reports 10.
        assertEquals(10, certificationCode());

        SPGameController.getInstance().logout();
        login("player02");
        Screens.click(waitShowing("立即认证").getWindow().getDecorView(), "暂不认证");
        assertEquals(1, certify("王大明", ADULT_ID));
        assertEquals(11, certificationCode());
        // pay at 11: straight to the order
        pay();
        assertTrue(Screens.waitFor(() -> orders() == 1, 10000));
        SPGameController.getInstance().logout();
        login("player02");
        // player01 logged in twice and player02 twice.
        assertEquals(4, logins.size());
    }

    @Test
    public void holidayRuleOfTheTimedCheck() {
        MasterAPI api = MasterAPI.getInstance();
        // The singleton is set up by hand as a certified 15-year-old minor, with no server and no
        // login.
        api.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        api.setConfigInfo(new ConfigInfo());
        api.isRealAuth = true;
        api.hasAdult = false;
        api.mAge = 15;
        // not a holiday: a minor is stopped at any hour
        api.setIsHoliday(0);
        MasterAPI.onScheduledCheck(api);
        // Lets 200 ms pass so the check's dialog can be shown.
        Screens.waitFor(() -> false, 200);
        assertNotNull(Screens.dialogWith(MINOR_TIP));
        Screens.dialogWith(MINOR_TIP).dismiss();
        // a holiday: only 20:00 to 21:00 is open
        api.setIsHoliday(1);
        MasterAPI.onScheduledCheck(api);
        Screens.waitFor(() -> false, 200);
        // The tip is expected exactly when the current hour is not 20, so the check holds at any
        // time of day.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) != 20, Screens.dialogWith(MINOR_TIP) != null);
    }

    @Test
    public void mockSwitchAnswersAdultWithoutAsking() {
        server.config().addProperty("anti_addiction_report_mock", true);
        start();
        // With the mock switch on, the SDK answers adult (11, age 18) even before login and sends
        // no anti_addiction request.
        assertEquals(11, certificationCode());
        assertEquals(18, info[1]);
        assertNull(server.lastRequest("/user/center/anti_addiction"));
    }
}
