/*
 * Robolectric tests for the in-app purchase bridge against fake Google Play and Amazon stores. The
 * store is chosen through the installed billing fake or the installer package before start builds
 * the activity, so the provider is picked when the activity is created. Each operation is started
 * through a start method, and next then idles the main looper and reads and clears the engine
 * shadow's record. That way each next call sees only the results of the latest step.
 */
package com.quameria.ironbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.amazon.device.iap.AmazonAppstore;
import com.android.vending.billing.PlayStoreBilling;
import com.quameria.engine.ShadowIronboundActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private IronboundActivity game;
    private ShadowIronboundActivity engine;

    private void start() {
        game = Robolectric.buildActivity(IronboundActivity.class).setup().get();
        engine = Shadow.extract(game);
    }

    /**
     * Clearing after the read keeps a later next from returning an older call with the same name.
     */
    private Object[] next(String name) throws InterruptedException {
        shadowOf(game.getMainLooper()).idle();
        Object[] args = engine.last(name);
        engine.clear();
        return args;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, IAPItemDetails> byId(Object items) {
        Map<String, IAPItemDetails> result = new HashMap<String, IAPItemDetails>();
        for (IAPItemDetails item : (List<IAPItemDetails>) items) {
            result.put(item.itemID, item);
        }
        return result;
    }

    private PlayStoreBilling startOnGoogle() throws Exception {
        PlayStoreBilling store = PlayStoreBilling.install(application);
        // Price in micros: the test expects 1990000 to come back as price 199, that is micros
        // divided by 10000.
        store.addProduct("gems", 1990000, "EUR", "1,99 €");
        start();
        return store;
    }

    @Test
    public void googleResolvesEveryCatalogItemInBatchesOfTwenty() throws Exception {
        PlayStoreBilling store = startOnGoogle();
        ArrayList<String> ids = new ArrayList<String>(List.of("gems", "unknown"));
        // There are 26 ids in all (gems, unknown and item0 to item23), more than one batch of 20.
        // All 25 known ids come back and unknown is dropped.
        for (int i = 0; i < 24; i++) {
            store.addProduct("item" + i, 990000, "USD", "$0.99");
            ids.add("item" + i);
        }
        assertEquals("android_google", game.getIAPProvider());
        assertTrue(game.startResolveStoreItems(42, ids));
        // The store pointer passed in is kept and can be read back.
        assertEquals(42, game.getStorePtr());
        Map<String, IAPItemDetails> items = byId(next("resolveStoreItemsFinished")[0]);
        assertEquals(25, items.size());
        IAPItemDetails gems = items.get("gems");
        assertEquals(199, gems.price);
        assertEquals("EUR", gems.currency);
        assertEquals("1,99 €", gems.priceText);
    }

    @Test
    public void googlePurchaseEndsAsThePurchaseScreenDoes() throws Exception {
        PlayStoreBilling store = startOnGoogle();
        // An unknown product id is refused at once with false.
        assertFalse(game.startPurchaseItem(1, "unknown"));

        assertTrue(game.startPurchaseItem(1, "gems"));
        // Ending the purchase screen without an armed payment reports purchaseItemFailed with
        // true.
        store.endPurchaseScreen(game);
        assertEquals(true, next("purchaseItemFailed")[0]);

        // Replays results for the same request code: RESPONSE_CODE 1 reports true, 6 reports
        // false, and RESULT_FIRST_USER with no data reports false.
        int requestCode = shadowOf(game).getLastIntentSenderRequest().requestCode;
        shadowOf(game).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
        assertEquals(true, next("purchaseItemFailed")[0]);
        shadowOf(game).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
        assertEquals(false, next("purchaseItemFailed")[0]);
        shadowOf(game).callOnActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);
        assertEquals(false, next("purchaseItemFailed")[0]);

        // Once payNextPurchase arms a payment, the purchase succeeds with the purchase JSON and a
        // non-empty second value.
        store.payNextPurchase();
        assertTrue(game.startPurchaseItem(1, "gems"));
        store.endPurchaseScreen(game);
        Object[] bought = next("purchaseItemSucceededGoogle");
        assertEquals("gems", new JSONObject((String) bought[0]).getString("productId"));
        assertFalse(((String) bought[1]).isEmpty());

        // Buying gems again before consuming it reports success with two empty strings, and no
        // screen end is needed.
        assertTrue(game.startPurchaseItem(1, "gems"));
        assertEquals(List.of("", ""), List.of(next("purchaseItemSucceededGoogle")));
    }

    @Test
    public void googleOwnedPurchasesAreListedUntilConsumed() throws Exception {
        PlayStoreBilling store = startOnGoogle();
        store.payNextPurchase();
        game.startPurchaseItem(1, "gems");
        store.endPurchaseScreen(game);
        Object[] bought = next("purchaseItemSucceededGoogle");

        // Owned purchases come back as the same two values as the purchase; consuming by
        // purchaseToken empties the list.
        assertTrue(game.startGetPurchases(3));
        assertEquals(List.of(bought[0], bought[1]), next("getPurchasesFinishedGoogle")[0]);
        game.consumePurchase(new JSONObject((String) bought[0]).getString("purchaseToken"));
        assertTrue(game.startGetPurchases(3));
        assertEquals(List.of(), next("getPurchasesFinishedGoogle")[0]);
    }

    private AmazonAppstore startOnAmazon() {
        // The installer name selects the Amazon provider. The store fake is fetched after start,
        // and gems is priced with a euro sign.
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), "com.amazon.venezia");
        start();
        AmazonAppstore store = AmazonAppstore.on(application);
        store.addProduct("gems", "\u20AC2.99");
        return store;
    }

    @Test
    public void amazonReplacesLeadingCurrencySymbolsWithCodes() throws Exception {
        AmazonAppstore store = startOnAmazon();
        // A leading pound or yen sign becomes GBP or YEN followed by a space, while $ is kept as
        // is. Unknown is left out, giving 4 results.
        store.addProduct("coins", "\u00A31.50");
        store.addProduct("keys", "\u00A5120");
        store.addProduct("maps", "$0.99");
        assertTrue(game.startResolveStoreItems(5, new ArrayList<String>(List.of("gems", "coins", "keys", "maps", "unknown"))));
        Map<String, IAPItemDetails> items = byId(next("resolveStoreItemsFinished")[0]);
        assertEquals(4, items.size());
        assertEquals("EUR 2.99", items.get("gems").priceText);
        assertEquals("GBP 1.50", items.get("coins").priceText);
        assertEquals("YEN 120", items.get("keys").priceText);
        assertEquals("$0.99", items.get("maps").priceText);
    }

    @Test
    public void amazonPurchaseSucceedsOnlyWhenPaidAndReceiptsStayUntilFulfilled() throws Exception {
        AmazonAppstore store = startOnAmazon();
        // Without payment, both a known and an unknown item start with true and then fail with
        // false.
        assertTrue(game.startPurchaseItem(1, "gems"));
        assertEquals(false, next("purchaseItemFailed")[0]);
        assertTrue(game.startPurchaseItem(1, "unknown"));
        assertEquals(false, next("purchaseItemFailed")[0]);

        store.payNextPurchase();
        game.startPurchaseItem(1, "gems");
        Object[] bought = next("purchaseItemSucceededAmazon");
        // A paid but unfulfilled purchase is reported again, with the same arguments, on the next
        // purchase.
        game.startPurchaseItem(1, "gems");
        assertEquals(List.of(bought), List.of(next("purchaseItemSucceededAmazon")));

        assertTrue(game.startGetPurchases(2));
        // Owned purchases are reported as the user id plus a list of receipt ids. Consuming by
        // receipt id empties the list, and the user id is logged.
        assertEquals(List.of(bought[0], List.of(bought[1])), List.of(next("getPurchasesFinishedAmazon")));
        game.consumePurchase((String) bought[1]);
        game.startGetPurchases(2);
        assertEquals(List.of(), next("getPurchasesFinishedAmazon")[1]);
        assertTrue(StartTest.logged("[Amazon IAP] Received user data, ID: '" + bought[0] + "'"));
    }
}
