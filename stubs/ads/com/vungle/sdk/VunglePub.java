// Stand-in for the Vungle SDK (the video ad service does not run here): after init a video is
// available; displayAdvert plays it at once, telling the listener of its start and its end.
package com.vungle.sdk;

import android.content.Context;

public class VunglePub {
    private static boolean videoAvailable;
    private static EventListener eventListener;

    public interface EventListener {
        void onVungleView(double watchedSeconds, double lengthSeconds);

        void onVungleAdStart();

        void onVungleAdEnd();
    }

    public static void init(Context context, String appId) {
        videoAvailable = true;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static boolean isVideoAvailable() {
        return videoAvailable;
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * Reports start and end at once, never onVungleView; the real SDK reports them as the video
     * plays.
     */
    public static void displayAdvert() {
        if (!videoAvailable || eventListener == null)
            return;
        eventListener.onVungleAdStart();
        eventListener.onVungleAdEnd();
    }
}
