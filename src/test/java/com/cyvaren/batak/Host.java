package com.cyvaren.batak;

import android.media.MediaPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The device's part under Robolectric: the sound files play (MediaPlayer.create needs media info
 * for each data source), the activity starts as the launcher starts it, and time moves on.
 */
final class Host {
    private Host() {
    }

    /** Starts MainActivity as a device would, with every sound known to the media player. */
    static ActivityController<MainActivity> start() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(150, 0);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return controller;
    }

    /** Lets the given milliseconds pass on the main looper, running what falls due. */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
