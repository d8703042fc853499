package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

/**
 * Evaluates one script in the game's JS engine; JSReflect posts it to the game thread.
 */
class JsEvalTask implements Runnable {

    private String script;

    JsEvalTask() {
    }

    /**
     * Call before the task is posted; run evaluates whatever script is set at that moment.
     */
    void setScript(String script) {
        this.script = script;
    }

    @Override
    public void run() {
        CocosJavascriptJavaBridge.evalString(script);
    }
}
