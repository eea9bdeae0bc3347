/*
 * Robolectric tests for the analytics and smart-ads bridge. Each test builds the activity through
 * the shared controller, starts a session with ddnaInit, and then drives lifecycle steps,
 * engagements and ad calls. It checks the SDK singletons, the captured log and the last call
 * recorded by the engine shadow. The helpers share the game field and the answers list, so start
 * or controller.setup must run before idle, engage or lastRewardedAdEnded. Work posted to the main
 * looper is only seen after idle, which is why availability and ad outcomes are asserted after it.
 */
package com.quameria.ironbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.appsflyer.AppsFlyerProperties;
import com.brasatec.android.sdk.DDNA;
import com.brasatec.android.sdk.Engagement;
import com.brasatec.android.sdk.Params;
import com.brasatec.android.sdk.ads.DDNASmartAds;
import com.brasatec.android.sdk.ads.InterstitialAd;
import com.brasatec.android.sdk.ads.RewardedAd;
import com.brasatec.android.sdk.ads.exceptions.EngagementFailureException;
import com.brasatec.android.sdk.ads.listeners.InterstitialAdsListener;
import com.brasatec.android.sdk.ads.listeners.RewardedAdsListener;
import com.brasatec.android.sdk.listeners.EngageListener;
import com.quameria.engine.ShadowIronboundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrasaTecTest {

    /**
     * One controller per test instance, so setup, pause, resume and destroy inside a test all act
     * on the same activity that game points to.
     */
    private final ActivityController<IronboundActivity> controller = Robolectric.buildActivity(IronboundActivity.class);
    private IronboundActivity game;

    /**
     * Sets up the activity and starts a session for player-7. The first test compares the returned
     * session id across calls. Later ddnaInit calls in these tests pass empty endpoint strings.
     */
    private String start() {
        game = controller.setup().get();
        return game.ddnaInit("player-7", "env-key", "https://collect.example", "https://engage.example");
    }

    private void idle() {
        // Runs the tasks queued on the main looper; SDK callbacks posted there are not visible to
        // assertions until this runs.
        shadowOf(game.getMainLooper()).idle();
    }

    private int lastRewardedAdEnded() throws InterruptedException {
        // Reads the first argument of the latest rewardedAdEnded call recorded by the engine
        // shadow. The tests expect 1 after a shown ad ran to the end, 0 when the activity paused
        // while it showed, and -1 when show was called while paused.
        ShadowIronboundActivity engine = Shadow.extract(game);
        return (Integer) engine.last("rewardedAdEnded")[0];
    }

    @Test
    public void ddnaInitStartsOneSessionUntilShutdown() {
        String session = start();
        assertNotNull(session);
        // A second ddnaInit while a session is live returns the same session id and keeps the
        // first user, even when given another user id.
        assertEquals(session, game.ddnaInit("someone-else", "env-key", "", ""));
        assertEquals("player-7", DDNA.instance().getUserId());
        // The same user id is also handed to the AppsFlyer properties as APP_USER_ID.
        assertEquals("player-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertTrue(StartTest.logged("[SMARTADS] Registered for interstitial ads."));
        assertTrue(StartTest.logged("[SMARTADS] Registered for rewarded ads."));
        assertTrue(StartTest.logged("for user player-7 on ANDROID"));

        // Shutdown clears the session id and the registered ads; a later ddnaInit then starts a
        // new session with a different id.
        game.ddnaShutdown();
        assertNull(DDNA.instance().getSessionId());
        assertNull(DDNASmartAds.instance().getAds());
        String next = game.ddnaInit("player-7", "env-key", "", "");
        assertNotNull(next);
        assertNotEquals(session, next);
    }

    @Test
    public void amazonInstallSetsThePlatform() {
        // Marks the app as installed by the venezia installer package, so the log reports AMAZON
        // as the platform instead of ANDROID.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.quameria.ironbound", "com.amazon.venezia");
        start();
        assertTrue(StartTest.logged("for user player-7 on AMAZON"));
    }

    @Test
    public void lifecycleReachesSmartAdsOnlyAfterDdnaInit() {
        game = controller.setup().get();
        // Registered for ads before ddnaInit, so the activity's pause does not reach smart ads and
        // the rewarded ad stays ready.
        DDNASmartAds.instance().registerForAds(game);
        controller.pause();
        assertTrue(RewardedAd.create().isReady());
        controller.resume();

        game.ddnaInit("player-7", "env-key", "", "");
        // After ddnaInit, pause does reach smart ads: ads are not ready until resume, and destroy
        // clears the registered ads.
        controller.pause();
        assertFalse(RewardedAd.create().isReady());
        controller.resume();
        assertTrue(RewardedAd.create().isReady());
        controller.pause().stop().destroy();
        assertNull(DDNASmartAds.instance().getAds());
    }

    private void checkRewardedAd() {
        // Starts an asynchronous check; availability stays false until idle delivers the result.
        game.ddnaStartRewardedAdAvailableCheck("rewardPoint", Map.of("reward", "gold"));
        assertFalse(game.ddnaIsRewardedAdAvailable());
        idle();
    }

    @Test
    public void rewardedAdEndsWithItsOutcome() throws Exception {
        start();
        checkRewardedAd();
        assertTrue(game.ddnaIsRewardedAdAvailable());
        // Case 1: the ad is shown and finishes with outcome 1. Availability is used up, so a
        // second show returns false until a new check runs.
        assertTrue(game.ddnaShowRewardedAd());
        idle();
        assertEquals(1, lastRewardedAdEnded());
        assertFalse(game.ddnaIsRewardedAdAvailable());
        assertFalse(game.ddnaShowRewardedAd());

        checkRewardedAd();
        game.ddnaShowRewardedAd();
        // Case 2: pausing while the ad shows ends it with outcome 0.
        controller.pause();
        idle();
        assertEquals(0, lastRewardedAdEnded());

        checkRewardedAd();
        // Case 3: show while paused still returns true, but it ends at once with -1, with no idle
        // needed, and clears availability.
        assertTrue(game.ddnaShowRewardedAd());
        assertEquals(-1, lastRewardedAdEnded());
        assertFalse(game.ddnaIsRewardedAdAvailable());
        controller.resume();

        // After shutdown the check fails, and the logged error includes the exception class name
        // and the message "the SDK is not started".
        game.ddnaShutdown();
        checkRewardedAd();
        assertFalse(game.ddnaIsRewardedAdAvailable());
        assertTrue(StartTest.logged("Error checking for a rewarded ad: '" + EngagementFailureException.class.getName()
                + ": Engagement at 'rewardPoint' failed: the SDK is not started'."));
    }

    /**
     * Collects each engagement answer or error delivered to engage's listener, in arrival order.
     */
    private final List<Object> answers = new ArrayList<Object>();

    private Engagement engage() {
        // Requests an engagement at decision point shop with params offer=sale, then idles so the
        // listener has run before returning. It returns the same Engagement object so tests can
        // pass it to the ad factories.
        Engagement engagement = new Engagement("shop", null, new Params().put("offer", "sale"));
        DDNA.instance().requestEngagement(engagement, new EngageListener<Engagement>() {
            public void onCompleted(Engagement answered) {
                answers.add(answered);
            }

            public void onError(Throwable t) {
                answers.add(t);
            }
        });
        idle();
        return engagement;
    }

    @Test
    public void adsComeFromTheEngagementAndReachTheirListener() throws Exception {
        start();
        Engagement engagement = engage();
        // On success the listener receives the very Engagement object that was requested.
        assertEquals(List.of(engagement), answers);
        final List<String> events = new ArrayList<String>();
        InterstitialAd interstitial = InterstitialAd.create(engagement, new InterstitialAdsListener() {
            public void onOpened() { events.add("opened"); }
            public void onClosed() { events.add("closed"); }
            public void onFailedToOpen(String message) { events.add("failed"); }
        });
        // Ads built from the engagement carry its params; an ad created without an engagement has
        // none.
        assertEquals("sale", interstitial.params.getString("offer"));
        assertNull(InterstitialAd.create().params);
        assertTrue(interstitial.isReady());
        // Show makes the interstitial not ready until idle lets it open and close.
        interstitial.show();
        assertFalse(interstitial.isReady());
        idle();
        assertTrue(interstitial.isReady());

        RewardedAd rewarded = RewardedAd.create(engagement, new RewardedAdsListener() {
            public void onOpened() { events.add("opened"); }
            public void onClosed(boolean reward) { events.add("closed " + reward); }
            public void onFailedToOpen(String message) { events.add("failed"); }
        });
        assertEquals("sale", rewarded.params.getString("offer"));
        rewarded.show();
        idle();
        // The rewarded ad closes with reward true. After pause it is not ready, and a second show
        // reports failed, which gives the five events in that order.
        controller.pause();
        assertFalse(rewarded.isReady());
        rewarded.show();
        assertEquals(List.of("opened", "closed", "opened", "closed true", "failed"), events);

        controller.resume();
        game.ddnaShutdown();
        // After shutdown the factories return null, even for an engagement that succeeded earlier.
        assertNull(InterstitialAd.create(engagement));
        assertNull(RewardedAd.create(engagement));
    }

    @Test
    public void failedEngagementCarriesItsErrorAndAllowsNoAd() {
        start();
        // Stopping the SDK after start makes the next engagement fail, with the same message on
        // the engagement and on the listener's exception. Registered ads survive, but a failed
        // engagement yields no ads.
        DDNA.instance().stopSdk();
        Engagement failed = engage();
        assertEquals("Engagement at 'shop' failed: the SDK is not started", failed.getError());
        assertEquals(failed.getError(), ((EngagementFailureException) answers.get(0)).getMessage());
        assertNotNull(DDNASmartAds.instance().getAds());
        assertNull(InterstitialAd.create(failed));
        assertNull(RewardedAd.create(failed));
    }
}
