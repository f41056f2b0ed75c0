// Stand-in for the Cocos engine's host activity (com.cocos.lib.CocosActivity); the game surface is left out.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
