/*
 * Checks the glue between the views, Methods and the native engine: startup package reports and GL
 * forwarding, controller input folded into keyState, quitting, the sound polling thread, font
 * rendering and sizing, locale and device queries, and the alert result handshake. Engine calls
 * are checked line by line in the text record that engine() returns.
 */
package com.evvolia.jp.s1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import engine.EngineLog;

/** The start, the controller, quitting, fonts, locale, sound and alerts. */
public class EngineTest extends RunningApp {
    @Test
    public void startHandsTheEngineTheEvvoliaPackagesAndTheGlCalls() {
        // Two packages are installed, and only the one sharing the game's package prefix is
        // reported to the engine with installPackage.
        for (String name : new String[] {"com.evvolia.jp.other", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        start();
        activity.mainView.engine.onSurfaceCreated(null, null);
        activity.mainView.engine.onSurfaceChanged(null, 800, 480);
        activity.mainView.engine.onDrawFrame(null);
        assertTrue(engine().contains("installPackage com.evvolia.jp.other\n"));
        assertFalse(engine().contains("com.example.other"));
        // The first frame reports idleTime 0 because the view hands the count over before adding
        // one.
        assertTrue(engine().endsWith("surfaceCreated\nsurfaceChanged 800 480\nframe keyState 0x0 idleTime 0\n"));
        assertNotNull(MainActivity.analytics);
    }

    private boolean key(int keyCode, boolean down) {
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        return down ? activity.onKeyDown(keyCode, event) : activity.onKeyUp(keyCode, event);
    }

    /**
     * Builds a one-pointer move event with only the two given axes set, and returns the keyState
     * it leaves.
     */
    private int move(int xAxis, float x, int yAxis, float y) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(xAxis, x);
        coords.setAxisValue(yAxis, y);
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, 0, 0));
        return activity.mainView.keyState;
    }

    @Test
    public void controllerSetsKeyStateThatReachesTheEngine() {
        start();
        MainView view = activity.mainView;
        // Preset so that the test shows a handled key resetting the idle count to 0.
        view.idleTime = 9;
        assertTrue(key(KeyEvent.KEYCODE_BUTTON_A, true));
        key(KeyEvent.KEYCODE_DPAD_LEFT, true);
        // A plus Left gives 0x8080. Once A is released, 0x80 is left, so A sets 0x8000 and Left
        // sets 0x80.
        assertEquals(0x8080, view.keyState);
        assertEquals(0, view.idleTime);
        view.engine.onDrawFrame(null);
        view.engine.onDrawFrame(null);
        assertTrue(engine().endsWith("frame keyState 0x8080 idleTime 0\n"));
        assertEquals(2, view.idleTime);
        assertTrue(key(KeyEvent.KEYCODE_BUTTON_A, false));
        assertFalse(key(KeyEvent.KEYCODE_SPACE, true));
        assertEquals(0x80, view.keyState);

        // Hat x 1 and y -1 add 0x20 and 0x10, while the held Left keeps its 0x80.
        assertEquals(0x20 | 0x10 | 0x80, move(MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, -1f));
        // At 0.4 the hat counts as centred, so the motion bits clear and only the key bit stays.
        assertEquals(0x80, move(MotionEvent.AXIS_HAT_X, 0.4f, MotionEvent.AXIS_HAT_Y, 0f));
        assertEquals(0x80 | 0x40, move(MotionEvent.AXIS_X, 0f, MotionEvent.AXIS_Y, 1f));

        // Back is reported as unhandled, yet setBack still reaches the engine.
        assertFalse(key(KeyEvent.KEYCODE_BACK, true));
        assertTrue(engine().endsWith("setBack\n"));
    }

    @Test
    public void quittingEndsTheEngineAndItsSoundLoop() throws InterruptedException {
        start();
        game.ThreadStart();
        // Pausing and resuming alone must not end the engine; only after goFinish does the next
        // pause send done.
        controller.pause().resume();
        assertFalse(engine().contains("done"));
        game.goFinish();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause();
        assertTrue(engine().endsWith("done\n"));
        assertSoundLoopEnded();
    }

    @Test
    public void soundLoopPollsTheEngineUntilItAnswersNonzero() throws InterruptedException {
        start();
        game.ThreadStart();
        // Polls are counted from here; at least three more within 150 ms show that the loop keeps
        // asking while the engine answers zero.
        int polls = EngineLog.soundPolls();
        Thread.sleep(150);
        assertTrue(EngineLog.soundPolls() >= polls + 3);
        // Ending the engine makes its sound answer nonzero, which stops the loop.
        MainJNILib.nativeDone();
        assertSoundLoopEnded();
    }

    /**
     * Waits out any poll in progress, then requires that no poll happens over the next 100 ms.
     */
    private static void assertSoundLoopEnded() throws InterruptedException {
        Thread.sleep(60);
        int polls = EngineLog.soundPolls();
        Thread.sleep(100);
        assertEquals(polls, EngineLog.soundPolls());
    }

    @Test
    public void renderFontDrawsTheGlyphIntoBiForTheEngine() {
        start();
        int width = game.renderFont('W');
        // A pixel counts as lit when any of its low 24 colour bits is set, so alpha is ignored.
        long lit = Arrays.stream(game.bi).filter(pixel -> (pixel & 0xFFFFFF) != 0).count();
        assertTrue(width > 10 && width <= 64 && lit > 50);
        assertTrue(engine().endsWith("updateFontTexture " + lit + " lit\n"));
        game.renderFont(' ');
        assertTrue(engine().endsWith("updateFontTexture 0 lit\n"));
    }

    @Test
    public void fontTestXYTakesTheLargestEvenSizeThatFitsElse12() {
        Paint paint = new Paint();
        // A height of 1000 fits the 64 cap, while a height of 0 fits no size and gives the 12
        // fallback.
        assertEquals(64, Methods.fontTestXY("g", 64, 1000, paint));
        assertEquals(12, Methods.fontTestXY("g", 64, 0, paint));
        int size = Methods.fontTestXY("g", 64, 30, paint);
        // The size found fits within 30 pixels of truncated ascent plus descent, and a size two
        // points larger no longer fits.
        for (int step : new int[] {0, 2}) {
            paint.setTextSize(size + step);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            assertEquals(step == 0, (int) (Math.abs(metrics.ascent) + metrics.descent) <= 30);
        }
    }

    @Test
    public void languageCodesFollowTheLocaleAndDevice() {
        start();
        Locale saved = Locale.getDefault();
        String[] tags = {"ja-JP", "ko-KR", "zh-Hans-TW", "zh-Hant-CN", "zh-CN", "zh-HK", "fr-FR", "sv-SE"};
        // Parallel to tags. The script outranks the region: zh-Hans-TW gives 3 and zh-Hant-CN
        // gives 4. Without a script, CN gives 3 and HK gives 4.
        int[] codes = {0, 2, 3, 4, 3, 4, 8, 1};
        try {
            for (int index = 0; index < tags.length; index++) {
                Locale.setDefault(Locale.forLanguageTag(tags[index]));
                assertEquals(tags[index], codes[index], game.GetLanguageM());
                // The default code is 0 for Japanese and 1 for every other tag here.
                assertEquals(tags[index], index == 0 ? 0 : 1, game.GetLanguageDefault());
            }
            assertEquals("sv_SE", game.getLanguage());
        } finally {
            Locale.setDefault(saved);
        }
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        assertEquals("kr", game.getCountry());
        assertEquals(1, game.getVersionCode());
    }

    @Test
    public void alertResultIsPendingUntilAnsweredThenHandedOutOnce() {
        start();
        game.alert_message(7);
        assertTrue(activity.handler.hasMessages(7));
        // Until an answer is set, each read gives -2 and changes nothing. An answer is handed out
        // once, and later reads give -1.
        assertEquals(-2, game.getAlertResult());
        assertEquals(-2, game.getAlertResult());
        game.alert_result = 1;
        assertEquals(1, game.getAlertResult());
        assertEquals(-1, game.getAlertResult());
    }
}
