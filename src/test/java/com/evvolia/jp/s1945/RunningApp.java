package com.evvolia.jp.s1945;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import engine.EngineLog;

/**
 * MainActivity started by Robolectric as the app starts, with the stand-ins set back to how a fresh
 * run finds them: no store, nothing owned, nothing submitted, an empty engine record.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Methods game;

    @Before
    public void resetStandIns() {
        MainJNILib.load();
        EngineLog.clear();
        BillingClient.store = null;
        BillingClient.owned.clear();
        BillingClient.payNextFlow = false;
        Games.Leaderboards.scores.clear();
        Games.Achievements.unlocked.clear();
    }

    protected void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        game = activity.mainView.engine.game;
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String engine() {
        return EngineLog.calls();
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
