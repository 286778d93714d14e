package com.evvolia.jp.s1945;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric (README: the start command): MainActivity through create,
 * start and resume, then the GL thread's part, which Robolectric never runs. What reaches the engine
 * stand-in shows in its output. Not a test: it asserts nothing, and it leaves the activity alive, as
 * onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainView.Engine engine = activity.mainView.engine;
        engine.onSurfaceCreated(null, null);
        engine.onSurfaceChanged(null, 1280, 720);
        for (int frame = 0; frame < 3; frame++) {
            engine.onDrawFrame(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
