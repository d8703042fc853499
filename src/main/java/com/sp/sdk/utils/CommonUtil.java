package com.sp.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.logic.Constant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The account store on this device (accounts saved at login and register, across the games that
 * share it, each marked with its game id; a deleted account stays as a row with status 0), the
 * register form's format check and small helpers.
 */
public class CommonUtil {
    /** Letters, digits, "_" or "-", 6 to 64 characters: device-id names (40 hex) fit. */
    private static final String USERNAME_RULE = "[A-Za-z0-9_-]{6,64}";
    /** Printable ASCII without spaces, 6 to 20 characters. */
    private static final String PASSWORD_RULE = "[\\x21-\\x7E]{6,20}";

    /**
     * Null until initDaoSession runs. Every store method below dereferences it.
     */
    private static DaoSession daoSession;

    public static void initDaoSession(Context context) {
        // Later calls keep the first session and its context.
        if (daoSession == null) {
            daoSession = new DaoSession(context);
        }
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    private static AccountDao accounts() {
        return daoSession.getAccountDao();
    }

    private static String now() {
        // This format sorts as text in time order, which the LOGIN_TIME ordering in AccountDao
        // relies on. The clock is the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The saved account of this user name, deleted or not, or null. */
    public static Account getLoginAccount(String username) {
        return accounts().load(username);
    }

    /** The account that logged in last, deleted or not. */
    public static Account getLastLoginAccount() {
        // A null where clause means all rows, newest login first.
        List<Account> list = accounts().query(null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The account not deleted that logged in last. */
    public static Account getLastEffectiveAccount() {
        List<Account> list = getNotDeleteAccounts();
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<Account> getNotDeleteAccounts() {
        // Any status other than 0 counts as not deleted.
        return accounts().query(AccountDao.STATUS + " != 0");
    }

    /** This game's accounts not deleted. */
    public static List<Account> getEffectiveAccount(int gameId) {
        return accounts().query(AccountDao.GAME_ID + " = ? AND " + AccountDao.STATUS + " != 0",
                String.valueOf(gameId));
    }

    /** This game's accounts, deleted or not. */
    public static List<Account> getGameAllAccount(int gameId) {
        return accounts().query(AccountDao.GAME_ID + " = ?", String.valueOf(gameId));
    }

    /** This game's deleted accounts. */
    public static List<Account> getDeletedAccount(int gameId) {
        return accounts().query(AccountDao.GAME_ID + " = ? AND " + AccountDao.STATUS + " = 0",
                String.valueOf(gameId));
    }

    /** Marks the account deleted (status 0) and returns it, or null when it is not saved. */
    public static Account deleteLoginAccount(String username) {
        Account account = accounts().load(username);
        // The row stays with status 0 and keeps its login time, so it keeps its place in the
        // order.
        if (account != null) {
            account.setStatus(0);
            accounts().insertOrReplace(account);
        }
        return account;
    }

    /** Saves the account as it is. */
    public static void saveLoginAccount(Account account) {
        accounts().insertOrReplace(account);
    }

    /** Saves the account with its source file (Constant.LOGIN_FILE / REGISTER_FILE). */
    public static void saveLoginAccount(Account account, String file) {
        account.setFile(file);
        accounts().insertOrReplace(account);
    }

    /** Saves a login or register of this game now: shown again if it was deleted. */
    public static void saveLoginAccount(Context context, String username, String password, String file) {
        // GAME_ID must be present and numeric in the game config. A missing or non-numeric value
        // makes parseInt throw NumberFormatException.
        save(username, password, Integer.parseInt(MainSDK.getGameConfig().get("GAME_ID")), file);
    }

    /** Saves a login of the given game now: shown again if it was deleted. */
    public static void saveLoginAccount(Context context, String username, String password, int gameId) {
        save(username, password, gameId, Constant.LOGIN_FILE);
    }

    private static void save(String username, String password, int gameId, String file) {
        // The row is loaded first so its TYPE survives. This method does not set TYPE, and the
        // replace writes every column.
        Account account = accounts().load(username);
        if (account == null) {
            account = new Account();
            account.setUserName(username);
        }
        account.setPassword(password);
        // Status 1 brings a deleted account back.
        account.setStatus(1);
        // The new login time puts the account first in every list.
        account.setLoginTime(now());
        account.setGameId(gameId);
        account.setFile(file);
        // A saved name is overwritten with this game id and file.
        accounts().insertOrReplace(account);
    }

    /** The anti-addiction record of this user, or null. */
    public static AntiAddiction getAntiAddiction(String userId) {
        return daoSession.getAntiAddictionDao().load(userId);
    }

    /**
     * The register form's check: the name is 6-64 letters, digits, "_" or "-" (a name with a
     * banned word starred out fails), the password 6-20 characters without spaces. A failure is
     * shown as a toast.
     */
    public static boolean checkFormat(Context context, String username, String password) {
        // Empty input is checked before the pattern so that the more specific toast is shown.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.clientToastShort(context, "请输入账号");
            return false;
        }
        // For example, "user_01" passes. "ab12" is too short, and a name with "*" fails.
        if (!username.matches(USERNAME_RULE)) {
            ToastUtils.clientToastShort(context, "账号须为6-64位字母、数字、下划线或中划线");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.clientToastShort(context, "请输入密码");
            return false;
        }
        // \x21-\x7E leaves out the space (0x20) and every non-ASCII character, such as Chinese.
        if (!password.matches(PASSWORD_RULE)) {
            ToastUtils.clientToastShort(context, "密码须为6-20位字母、数字或符号，不能含空格或中文");
            return false;
        }
        return true;
    }

    public static void showMessage(Context context, String message) {
        ToastUtils.clientToastLong(context, message);
    }

    public static int getDip(Context context, int dip) {
        return XCommUtil.dip2px(context, dip);
    }

    /** Loads an asset .properties file into a map, or gives null when the asset is missing. */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        return XCommUtil.getAssetPropConfig(context, assetName);
    }
}
