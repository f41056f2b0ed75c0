// Stand-in for the three landing screens VideoInteractActivity opens, until they are brought in (pom.xml excludes them).
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.app.Activity;

/*
 * STAND-IN, not the screens: empty activities under the landing screens' names, so that
 * VideoInteractActivity compiles and starts them with its extras ("data", "EXTRA_OVER_PAGE",
 * "EXTRA_BACKGROUND_FILE"). Delete this file when the landing screens come off pom.xml's excludes.
 */
class SpeechVoiceInteractLandingH5Activity extends Activity {
}

class SpeechVoiceInteractLandingClockActivity extends Activity {
}

class SpeechVoiceInteractLandingAppActivity extends Activity {
}
