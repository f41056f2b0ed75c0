// Stand-in for the Cocos engine's script bridge: prints and records each script it is asked to evaluate.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    public static final List<String> SCRIPTS = new ArrayList<>();

    public static void evalString(String script) {
        System.out.println("eval: " + script);
        SCRIPTS.add(script);
    }
}
