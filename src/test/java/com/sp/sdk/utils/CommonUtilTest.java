/*
 * Exercises CommonUtil's login-form check and its saved-account store, plus XDeviceManager's
 * installed-app lookup, on Robolectric's application context. setUp calls initDaoSession before
 * each test so the account calls have a store to use. The check helper pairs each checkFormat
 * result with the latest toast and resets toasts between calls. Each rejected input must therefore
 * produce its own exact message.
 */
package com.sp.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.SpannedString;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.InstallAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules J3/J4 rest on: the register form's name and password format, and the saved-account store. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This must run before any saveLoginAccount or lookup in savedAccountStore.
        CommonUtil.initDaoSession(context);
    }

    /**
     * Returns checkFormat's result and asserts the toast: null when the input passes, otherwise
     * the exact message. The name/password pair is the failure message.
     */
    private boolean check(String name, String password, String toast) {
        boolean ok = CommonUtil.checkFormat(context, name, password);
        assertEquals(name + " / " + password, toast, ok ? null : ShadowToast.getTextOfLatestToast());
        // Resetting keeps a toast from one call from being read as the result of the next.
        ShadowToast.reset();
        return ok;
    }

    @Test
    public void nameAndPasswordFormat() {
        String badName = "账号须为6-64位字母、数字、下划线或中划线";
        String badPassword = "密码须为6-20位字母、数字或符号，不能含空格或中文";
        // Underscore, hyphen, @ and ! are accepted. The next line shows the bounds are inclusive:
        // a 64-char name and a 20-char password pass.
        assertTrue(check("abc_-9", "p@ss!1", null));
        assertTrue(check(repeat('a', 64), repeat('x', 20), null));
        assertFalse(check("", "secret1", "请输入账号"));
        // Names of 5 and 65 chars are both just outside the 6 to 64 range.
        assertFalse(check("abcde", "secret1", badName));
        assertFalse(check(repeat('a', 65), "secret1", badName));
        // Chinese characters, asterisks and a space each fail the name with the same message.
        assertFalse(check("玩家abcdef", "secret1", badName));
        assertFalse(check("ab****cd", "secret1", badName));
        assertFalse(check("player 01", "secret1", badName));
        // The name is valid here, so the empty password gets its own message.
        assertFalse(check("player01", "", "请输入密码"));
        // Passwords of 5 and 21 chars fall just outside 6 to 20. A space or Chinese characters
        // fail even at a valid length.
        assertFalse(check("player01", "12345", badPassword));
        assertFalse(check("player01", repeat('x', 21), badPassword));
        assertFalse(check("player01", "pass word", badPassword));
        assertFalse(check("player01", "密码123456", badPassword));
    }

    private static String repeat(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(c);
        }
        return b.toString();
    }

    private static List<String> names(List<Account> accounts) {
        List<String> out = new ArrayList<>();
        for (Account a : accounts) {
            out.add(a.getUserName());
        }
        return out;
    }

    @Test
    public void savedAccountStore() {
        // Two accounts for game 9101 and one for 9102; the last login overall is store_c, even
        // though it belongs to another game.
        CommonUtil.saveLoginAccount(context, "store_a", "pw_a", 9101);
        CommonUtil.saveLoginAccount(context, "store_b", "pw_b", 9101);
        CommonUtil.saveLoginAccount(context, "store_c", "pw_c", 9102);
        assertEquals("store_c", CommonUtil.getLastLoginAccount().getUserName());
        // Newest first within a game: store_b was saved after store_a.
        assertEquals("[store_b, store_a]", names(CommonUtil.getEffectiveAccount(9101)).toString());

        // a deleted account keeps its row, leaves the lists, and comes back when it logs in again
        assertEquals(0, CommonUtil.deleteLoginAccount("store_b").getStatus());
        assertEquals("[store_a]", names(CommonUtil.getEffectiveAccount(9101)).toString());
        assertEquals("[store_b]", names(CommonUtil.getDeletedAccount(9101)).toString());
        assertFalse(names(CommonUtil.getNotDeleteAccounts()).contains("store_b"));
        assertEquals("pw_b", CommonUtil.getLoginAccount("store_b").getPassword());
        // getGameAllAccount still lists the deleted account, in the same newest-first order.
        assertEquals("[store_b, store_a]", names(CommonUtil.getGameAllAccount(9101)).toString());

        // Saving again brings store_b back with status 1, replaces its password with pw_b2, and
        // makes it the last effective account.
        CommonUtil.saveLoginAccount(context, "store_b", "pw_b2", 9101);
        assertEquals("store_b", CommonUtil.getLastEffectiveAccount().getUserName());
        assertEquals("[store_b, store_a]", names(CommonUtil.getEffectiveAccount(9101)).toString());
        assertEquals("pw_b2", CommonUtil.getLoginAccount("store_b").getPassword());
        assertEquals(1, CommonUtil.getLoginAccount("store_b").getStatus());
    }

    /** isHasAppInstall reads the label of every installed app, styled ones too. */
    @Test
    public void installScanReadsAStyledAppLabel() {
        PackageInfo styled = new PackageInfo();
        styled.packageName = "com.example.styled";
        styled.applicationInfo = new ApplicationInfo();
        styled.applicationInfo.packageName = styled.packageName;
        // The label is a SpannedString rather than a plain String, so the lookup must cope with a
        // styled CharSequence.
        styled.applicationInfo.nonLocalizedLabel = new SpannedString(Html.fromHtml("<b>Styled</b> app"));
        shadowOf(context.getPackageManager()).installPackage(styled);

        // The lookup must report the package as installed despite the styled label.
        InstallAppInfo found = XDeviceManager.isHasAppInstall(context, "com.example.styled");
        assertTrue(found.isInstall());
        assertEquals("com.example.styled", found.getPackageName());
    }
}
