package com.cocos.game;

import static org.junit.Assert.assertEquals;

import com.cocos.game.launch.Session;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The script text JSReflect hands to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class JSReflectTest {

    @Test
    public void answersBecomeOneBridgeManagerCall() throws Exception {
        // Cleared so that indexes 0 to 2 are this test's three scripts.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        JSReflect.responeBridger("com/cocos/game/DeviceUtils", "setLogout", new JSONObject().put("a", 1));
        // All-null arguments still produce a call, whose argument is an empty object given as a
        // string.
        JSReflect.responeBridger(null, null, null);
        JSReflect.callStaticMethod("Cls", "fn", "it's a \\ and a \"");
        // scripts() decodes the string argument, so this shows the JSON as the script reads it,
        // with the slashes escaped by JSONObject.
        assertEquals("BridgeManager.onJsbReponeCallback({\"className\":\"com\\/cocos\\/game\\/DeviceUtils\","
                + "\"funName\":\"setLogout\",\"param\":{\"a\":1}})", Session.scripts().get(0));
        // absent parts are left out
        assertEquals("BridgeManager.onJsbReponeCallback(\"{}\")", CocosJavascriptJavaBridge.EVALUATED.get(1));
        // the text is one string literal: its quotes and backslashes reach the script as they are
        assertEquals("Cls.fn(\"it's a \\\\ and a \\\"\")", CocosJavascriptJavaBridge.EVALUATED.get(2));
    }
}
