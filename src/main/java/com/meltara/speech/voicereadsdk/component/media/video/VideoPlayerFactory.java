/*
 * Returns a new MediaVideoPlayer on each call; context goes unused.
 */
package com.meltara.speech.voicereadsdk.component.media.video;

import android.content.Context;

public class VideoPlayerFactory {

    public static IVideoPlayer create(Context context) {
        return new MediaVideoPlayer();
    }
}
