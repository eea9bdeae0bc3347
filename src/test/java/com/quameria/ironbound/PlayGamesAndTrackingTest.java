/*
 * Robolectric tests for game-services sign-in and achievements, crash-report logging, purchase
 * tracking and minimising the app. Each test builds a fresh activity with start. The achievements
 * test first installs the fake Play Store billing and adds a Google account. Sign-in goes through
 * the account chooser, whose result signIn feeds back. Results are read from the captured log,
 * from started intents and from calls recorded by the engine shadow.
 */
package com.quameria.ironbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBilling;
import com.appsflyer.AppsFlyerLib;
import com.quameria.engine.ShadowIronboundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesAndTrackingTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private IronboundActivity start() {
        return Robolectric.buildActivity(IronboundActivity.class).setup().get();
    }

    /** Calls a method that the engine reaches through JNI, which ignores Java's access. */
    private static void engineCalls(IronboundActivity game, String method) throws Exception {
        // Finds a declared no-argument method by name, lifts the access check and invokes it; a
        // wrong name throws NoSuchMethodException.
        java.lang.reflect.Method m = IronboundActivity.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(game);
    }

    private static Intent signIn(IronboundActivity game, Intent chosen) throws Exception {
        engineCalls(game, "achievementsShowSignInUI");
        // The sign-in UI starts the account chooser for a result. A null chosen intent is answered
        // as RESULT_CANCELED and any other as RESULT_OK, and idle then lets the result be handled.
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(chooser.intent, chosen != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, chosen);
        shadowOf(game.getMainLooper()).idle();
        return chooser.intent;
    }

    @Test
    public void signedInAccountUnlocksAchievementsAndSignsInSilentlyNextTime() throws Exception {
        shadowOf(AccountManager.get(application)).addAccount(new Account("ada@example.com", "com.google"));
        PlayStoreBilling.install(application);
        IronboundActivity game = start();
        assertFalse(game.achievementsIsSignedIn());
        // Before sign-in, unlock only logs that the achievements client is NULL.
        game.achievementsUnlock("ach_first_win");
        assertTrue(StartTest.logged("achievementsUnlock() called with NULL achievements client"));

        // Cancelled chooser: the chooser limits accounts to the com.google type, and the user
        // stays signed out.
        Intent chooser = signIn(game, null);
        assertTrue(chooser.getStringArrayExtra("allowableAccountTypes")[0].equals("com.google"));
        assertFalse(game.achievementsIsSignedIn());
        signIn(game, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ada@example.com"));
        assertTrue(game.achievementsIsSignedIn());
        ShadowIronboundActivity engine = Shadow.extract(game);
        // Fetched to check that the engine got the sign-in callback; the returned arguments are
        // not used.
        engine.last("achievementsOnSignedIn");

        game.achievementsUnlock("ach_first_win");
        // Progress adds up: 2 then 3 gives the 5 steps seen later. Names must start with ach_ and
        // map to a resource achievement_ plus the rest; both kinds of failure are only logged.
        game.achievementsAddProgress("ach_first_win", 2);
        game.achievementsAddProgress("ach_first_win", 3);
        game.achievementsUnlock("first_win");
        game.achievementsAddProgress("ach_missing", 1);
        assertTrue(StartTest.logged("achievement name 'first_win' doesn't start with 'ach_'"));
        assertTrue(StartTest.logged("cannot find numeric ID for achievement 'ach_missing' (resource 'achievement_missing')"));
        game.achievementsShowUI();
        shadowOf(game.getMainLooper()).idle();
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("ada@example.com", screen.getStringExtra("account"));
        // The screen intent carries the account plus unlocked and steps keyed by the numeric id.
        // The bad names added nothing, which leaves exactly 3 extras.
        assertTrue(screen.getBooleanExtra("unlocked.CgkI_first_win", false));
        assertEquals(5, screen.getIntExtra("steps.CgkI_first_win", 0));
        assertEquals(3, screen.getExtras().size());

        // A second activity signs in silently with the account from the first.
        IronboundActivity again = start();
        assertTrue(again.achievementsIsSignedIn());
        ((ShadowIronboundActivity) Shadow.extract(again)).last("achievementsOnSignedIn");
    }

    @Test
    public void crashReportGetsUserKeysAndLog() {
        IronboundActivity game = start();
        // The logged line combines the message, the line count, the user id and name, and the keys
        // set so far.
        game.crashLyticsInit("uuid-1", "Ada");
        game.crashLyticsSetKey("level", "3");
        game.crashLyticsWriteToLog("boss fight");
        assertTrue(StartTest.logged("Log: boss fight (1 lines for user uuid-1 'Ada', keys {level=3})"));
    }

    @Test
    public void purchaseIsTrackedAsAfPurchase() throws Exception {
        IronboundActivity game = start();
        // Debug logging makes AppsFlyer log the event. The loop polls up to 100 times, 100 ms
        // apart, idling the looper each time, so it waits about 10 seconds at most for
        // af_purchase.
        AppsFlyerLib.getInstance().setDebugLog(true);
        game.appsFlyerTrackPurchase("EUR", "gems", "consumable", 1.99f);
        for (int i = 0; i < 100 && !StartTest.logged("\"eventName\":\"af_purchase\""); i++) {
            Thread.sleep(100);
            shadowOf(game.getMainLooper()).idle();
        }
        // Values appear with escaped quotes inside the logged JSON; the price 1.99f shows as
        // af_revenue 1.99.
        for (String value : new String[] { "af_revenue\\\":1.99", "af_content_type\\\":\\\"consumable",
                "af_content_id\\\":\\\"gems", "af_currency\\\":\\\"EUR" }) {
            assertTrue(value, StartTest.logged(value));
        }
    }

    @Test
    public void minimiseMovesTheTaskToTheBack() throws Exception {
        IronboundActivity game = start();
        // Calls minimiseApp the way the engine would and expects the task to be moved to the back.
        engineCalls(game, "minimiseApp");
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }
}
