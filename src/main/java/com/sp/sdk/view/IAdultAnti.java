package com.sp.sdk.view;

/**
 * Answer of the anti-addiction check made at login: whether the account may enter the game now.
 */
public interface IAdultAnti {
    /**
     * canEnter is always true when the config skips the check.
     */
    void isCanEnterGame(boolean canEnter);
}
