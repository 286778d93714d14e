/*
 * Starts the game through RunningApp and calls the Methods entry points the engine would, then
 * checks which activities were started and what the engine record shows. The agreement opens for
 * result with request code 1. Agreeing passes setAgree 1 to the engine, while backing out sends
 * nothing and finishes the game.
 */
package com.evvolia.jp.s1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The agreement, links and sharing. */
public class AgreeAndLinksTest extends RunningApp {
    /**
     * dispAgree only posts work to the main looper, so idle must run first; the request is then
     * built into a live AgreeActivity from its own intent.
     */
    private AgreeActivity openAgreement() {
        game.dispAgree();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(AgreeActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AgreeActivity.class, request.intent).setup().get();
    }

    /**
     * The agreement must already be finishing; its result code is then handed to the game activity
     * by hand, as the system does when the agreement closes.
     */
    private void answer(AgreeActivity agreement) {
        assertTrue(agreement.isFinishing());
        shadowOf(activity).receiveResult(new Intent(activity, AgreeActivity.class), shadowOf(agreement).getResultCode(), null);
    }

    @Test
    public void agreeingReachesTheEngine() {
        start();
        AgreeActivity agreement = openAgreement();
        agreement.findViewById(R.id.agree).performClick();
        answer(agreement);
        assertTrue(engine().endsWith("setAgree 1\n"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheAgreementWithoutAgreeingFinishesTheGame() {
        start();
        AgreeActivity agreement = openAgreement();
        // No setResult runs on Back, so the result stays the Activity default, RESULT_CANCELED.
        agreement.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agreement).getResultCode());
        answer(agreement);
        assertFalse(engine().contains("setAgree"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksAndSharingStartTheirIntents() {
        start();
        // App index 5 becomes the market link for the package ending in app5.
        game.goMarketApp(5);
        idle();
        assertEquals("market://details?id=com.evvolia.jp.app5", nextStarted().getDataString());
        game.goOpenUrl(1);
        idle();
        assertEquals("https://support.games.example/hc/en-us", nextStarted().getDataString());
        // Index 10 gives the terms page, whose query carries this game's package, the locale's
        // language code and the OS.
        game.goOpenUrl(10);
        idle();
        assertEquals("https://policy.games.example/terms?game=com.evvolia.jp.s1945&lang=ko&os=aos", nextStarted().getDataString());
        game.jumpStore();
        idle();
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", nextStarted().getDataString());

        // Sharing starts a chooser; the share intent, with the subject and the store link in its
        // text, is nested in the chooser's EXTRA_INTENT.
        game.goShare();
        idle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("S1945", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.evvolia.jp.s1945"));
    }

    @Test
    public void evvoliaPageOpensOnlyWhenSomethingResolvesIt() {
        start();
        // Nothing resolves the page at first, so no activity starts. Once a store activity is
        // registered for that exact view intent, the same call starts it.
        game.goGoogleEvvolia();
        idle();
        assertNull(nextStarted());

        Uri page = Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), store);
        game.goGoogleEvvolia();
        idle();
        assertEquals(page, nextStarted().getData());
    }
}
