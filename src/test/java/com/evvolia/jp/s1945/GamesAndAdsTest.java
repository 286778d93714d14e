/*
 * Drives Play Games sign-in, leaderboards, achievements and the two ads through Methods and the
 * activity callbacks, then reads back the status integers the engine polls. Most calls post work
 * to the main looper, so the tests idle, or run one task, before checking.
 */
package com.evvolia.jp.s1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/** Google Play Games, leaderboards, achievements and the two ads. */
public class GamesAndAdsTest extends RunningApp {
    /**
     * Runs only the next posted task, so the state between showing an ad and loading the next one
     * can be checked.
     */
    private static void runOneMessage() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private ShadowActivity.IntentForResult nextStartedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void signingInAndOutFollowsTheConnection() {
        start();
        game.signGooglePlay(1);
        idle();
        assertEquals(1, game.isConnectGooglePlay());
        assertEquals(1, game.getResultSignGooglePlay());

        // While signed in, stopping the activity disconnects and starting it connects again.
        controller.stop();
        assertFalse(activity.googleApiClient.isConnected());
        controller.start();
        idle();
        assertTrue(activity.googleApiClient.isConnected());

        game.signGooglePlay(0);
        // Reads 0 while the sign-out is still queued, then 1 once it has run and disconnected.
        assertEquals(0, game.getResultSignGooglePlay());
        idle();
        assertFalse(activity.googleApiClient.isConnected());
        assertEquals(0, game.isConnectGooglePlay());
        assertEquals(1, game.getResultSignGooglePlay());

        activity.onConnectionSuspended(1);
        assertEquals(-1, game.getResultSignGooglePlay());
    }

    @Test
    public void aFailedConnectionStartsItsResolution() {
        start();
        activity.onConnectionFailed(new ConnectionResult(new Intent("resolve")));
        // A failure with a resolution sets the connection state to -1 and starts the resolution
        // with request code 1001.
        assertEquals(-1, game.isConnectGooglePlay());
        assertEquals(1001, nextStartedForResult().requestCode);

        // A cancelled resolution sets the result to 1 but leaves the client disconnected. An OK
        // one connects, and later restarts reconnect.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(1, game.getResultSignGooglePlay());
        idle();
        assertFalse(activity.googleApiClient.isConnected());

        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        idle();
        assertTrue(activity.googleApiClient.isConnected());
        assertEquals(1, game.isConnectGooglePlay());

        controller.stop();
        controller.start();
        idle();
        assertTrue(activity.googleApiClient.isConnected());
    }

    @Test
    public void leaderboardsConnectFirstAndTakeScoresByIndex() {
        start();
        // Opening leaderboards connects first, then starts the screen with request code 1002.
        game.openLeaderBoard(0);
        idle();
        ShadowActivity.IntentForResult leaderboards = nextStartedForResult();
        assertEquals(1002, leaderboards.requestCode);
        assertEquals("games.LEADERBOARDS", leaderboards.intent.getAction());

        game.postHighScore(2, 12345);
        idle();
        // Index 2 becomes leaderboard_2, and the score is submitted as a long.
        assertEquals(Collections.singletonMap("leaderboard_2", 12345L), Games.Leaderboards.scores);

        activity.onActivityResult(1002, 10001, null);
        assertEquals(10001, game.getSignOutFlag());
    }

    @Test
    public void achievementsConnectFirstAndUnlockByIndex() {
        start();
        game.unlockAchievement(3);
        idle();
        // Before any connection, unlocking submits nothing; once openAchievement has connected,
        // the same index unlocks achievement_3.
        assertTrue(Games.Achievements.unlocked.isEmpty());

        game.openAchievement();
        idle();
        ShadowActivity.IntentForResult achievements = nextStartedForResult();
        assertEquals(1003, achievements.requestCode);
        assertEquals("games.ACHIEVEMENTS", achievements.intent.getAction());

        game.unlockAchievement(3);
        idle();
        assertEquals(Collections.singleton("achievement_3"), Games.Achievements.unlocked);
    }

    @Test
    public void interstitialShowsThenANewOneLoads() {
        start();
        assertEquals(1, game.getStitialFlag());
        game.dispFullAd();
        // The end flag is set to 1 before the show runs. Running that one task shows the ad,
        // clears the end flag and the ad, and sets the flag to 2 until the reload answers.
        assertEquals(1, game.getAdFullAdEnd());
        runOneMessage();
        assertEquals(0, game.getAdFullAdEnd());
        assertEquals(2, game.getStitialFlag());
        assertNull(activity.interstitialAd);
        idle();
        assertEquals(1, game.getStitialFlag());
        assertNotNull(activity.interstitialAd);
    }

    @Test
    public void failedInterstitialLoadSets2AndNothingIsShown() {
        start();
        // A failed load sets the flag to 2 and leaves no ad, so dispFullAd shows nothing and the
        // end flag stays 1.
        activity.interstitialCallback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
        assertEquals(2, game.getStitialFlag());
        game.dispFullAd();
        idle();
        assertEquals(1, game.getAdFullAdEnd());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void rewardedAdRewardsThenLoadsAnew() {
        start();
        assertEquals(1, game.getMoveFlag());
        game.dispFullMove();
        // One task shows the rewarded ad: the reward flag becomes 1, the load flag 2 and the end
        // flag 0, and the ad is dropped.
        runOneMessage();
        assertEquals(1, game.getRewardGetFlag());
        assertEquals(2, game.getMoveFlag());
        assertEquals(0, game.getMoveFullAdEnd());
        assertNull(activity.rewardedAd);

        game.setLoadMove();
        // The first task from setLoadMove sets the load flag to 0 while loading; once the load
        // completes, it reads 1 again.
        runOneMessage();
        assertEquals(0, game.getMoveFlag());
        idle();
        assertEquals(1, game.getMoveFlag());
        assertNotNull(activity.rewardedAd);
    }
}
