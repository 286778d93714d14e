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
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import engine.EngineLog;

/** Jobs 1, 2 and 14 to 18: the start, the controller, quitting, fonts, locale, sound and alerts. */
public class EngineTest extends RunningApp {
    @Test
    public void startHandsTheEngineTheEvvoliaPackagesAndTheGlCalls() {
        for (String name : new String[] {"com.evvolia.jp.other", "com.example.other"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        start();
        MainView.Engine engine = activity.mainView.engine;
        engine.onSurfaceCreated(null, null);
        engine.onSurfaceChanged(null, 800, 480);
        engine.onDrawFrame(null);

        assertTrue(engine().contains("installPackage com.evvolia.jp.other\n"));
        assertFalse(engine().contains("com.example.other"));
        assertTrue(engine().endsWith("surfaceCreated\nsurfaceChanged 800 480\nframe keyState 0x0 idleTime 0\n"));
        assertEquals(1, game.getStitialFlag());
        assertEquals(1, game.getMoveFlag());
        assertNotNull(activity.googleApiClient);
        assertNotNull(MainActivity.analytics);
    }

    @Test
    public void controllerKeysSetKeyStateThatReachesTheEngine() {
        start();
        MainView view = activity.mainView;
        view.idleTime = 9;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(0x8080, view.keyState);
        assertEquals(0, view.idleTime);
        view.engine.onDrawFrame(null);
        view.engine.onDrawFrame(null);
        assertTrue(engine().endsWith("frame keyState 0x8080 idleTime 0\n"));
        assertEquals(2, view.idleTime);

        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A)));
        assertEquals(0x80, view.keyState);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)));
        assertEquals(0x80, view.keyState);

        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(engine().endsWith("setBack\n"));
    }

    @Test
    public void hatAndStickActAsTheDpad() {
        start();
        MainView view = activity.mainView;
        activity.onGenericMotionEvent(motion(MotionEvent.AXIS_HAT_X, 1f, MotionEvent.AXIS_HAT_Y, -1f));
        assertEquals(0x20 | 0x10, view.keyState);
        activity.onGenericMotionEvent(motion(MotionEvent.AXIS_HAT_X, 0.4f, MotionEvent.AXIS_HAT_Y, 0f));
        assertEquals(0, view.keyState);
        activity.onGenericMotionEvent(motion(MotionEvent.AXIS_X, -1f, MotionEvent.AXIS_Y, 1f));
        assertEquals(0x80 | 0x40, view.keyState);
    }

    private static MotionEvent motion(int xAxis, float x, int yAxis, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(xAxis, x);
        coords.setAxisValue(yAxis, y);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }

    @Test
    public void quittingEndsTheEngineAndItsSoundLoop() throws InterruptedException {
        start();
        game.ThreadStart();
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
        int polls = EngineLog.soundPolls();
        Thread.sleep(150);
        assertTrue(EngineLog.soundPolls() >= polls + 3);
        MainJNILib.nativeDone();
        assertSoundLoopEnded();
    }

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
        long lit = Arrays.stream(game.bi).filter(pixel -> (pixel & 0xFFFFFF) != 0).count();
        assertTrue(width > 10 && width <= 64);
        assertTrue(lit > 50);
        assertTrue(engine().endsWith("updateFontTexture " + lit + " lit\n"));

        game.renderFont(' ');
        assertTrue(engine().endsWith("updateFontTexture 0 lit\n"));
    }

    @Test
    public void fontTestXYTakesTheLargestEvenSizeThatFitsElse12() {
        Paint paint = new Paint();
        assertEquals(64, Methods.fontTestXY("g", 64, 1000, paint));
        assertEquals(12, Methods.fontTestXY("g", 64, 0, paint));

        int size = Methods.fontTestXY("g", 64, 30, paint);
        assertEquals(0, size % 2);
        paint.setTextSize(size);
        assertTrue(height(paint) <= 30);
        paint.setTextSize(size + 2);
        assertTrue(height(paint) > 30);
    }

    private static int height(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) (Math.abs(metrics.ascent) + metrics.descent);
    }

    @Test
    public void languageCodesFollowTheLocaleAndDevice() {
        start();
        Locale saved = Locale.getDefault();
        try {
            String[] tags = {"ja-JP", "ko-KR", "zh-Hans-TW", "zh-Hant-CN", "zh-CN", "zh-HK", "fr-FR", "en-US", "sv-SE"};
            int[] codes = {0, 2, 3, 4, 3, 4, 8, 1, 1};
            for (int index = 0; index < tags.length; index++) {
                Locale.setDefault(Locale.forLanguageTag(tags[index]));
                assertEquals(tags[index], codes[index], game.GetLanguageM());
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
        assertEquals(-2, game.getAlertResult());
        assertEquals(-2, game.getAlertResult());
        game.alert_result = 1;
        assertEquals(1, game.getAlertResult());
        assertEquals(-1, game.getAlertResult());
    }
}
