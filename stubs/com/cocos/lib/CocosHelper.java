// Stand-in for the Cocos engine class com.cocos.lib.CocosHelper. The engine runs its script on a game
// thread; this stand-in has no game thread and runs the task at once on the calling thread.
package com.cocos.lib;

/**
 * Engine helpers.
 */
public class CocosHelper {

    /**
     * Runs the task on the game thread.
     */
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
