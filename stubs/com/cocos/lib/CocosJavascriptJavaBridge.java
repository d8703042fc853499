// Stand-in for the Cocos engine class com.cocos.lib.CocosJavascriptJavaBridge, through which native code
// hands script text to the game's script engine. No script engine runs here: the evaluated texts are
// recorded in order so a test or the launcher can read what the game script would have received.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge from native code into the game script.
 */
public class CocosJavascriptJavaBridge {

    /**
     * Every script text handed to evalString, oldest first.
     */
    public static final List<String> EVALUATED = new ArrayList<>();

    /**
     * Evaluates the script text in the game's script engine.
     */
    public static synchronized int evalString(String script) {
        EVALUATED.add(script);
        return 0;
    }
}
