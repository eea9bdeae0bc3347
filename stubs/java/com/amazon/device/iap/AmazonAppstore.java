// Stand-in for the Amazon Appstore app on the device, which the purchasing SDK talks to and which
// can't be had here: its catalog, its user and the user's receipts. Whoever runs the app fills
// the catalog; a purchase is paid for only after payNextPurchase().
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AmazonAppstore {

    private static AmazonAppstore current;

    final Context context;
    final UserData user;
    final Map<String, String> catalog = new LinkedHashMap<String, String>();
    final List<Receipt> unfulfilled = new ArrayList<Receipt>();
    boolean paying;

    private AmazonAppstore(Context context) {
        this.context = context;
        user = new UserData(UUID.randomUUID().toString(),
                context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    /** The store of the device that the app runs on. */
    public static synchronized AmazonAppstore on(Context context) {
        Context app = context.getApplicationContext();
        if (current == null || current.context != app) {
            current = new AmazonAppstore(app);
        }
        return current;
    }

    public void addProduct(String sku, String price) {
        catalog.put(sku, price);
    }

    /** The user pays for the next purchase, instead of leaving it unpaid. */
    public void payNextPurchase() {
        paying = true;
    }

    Receipt unfulfilledReceipt(String sku) {
        for (Receipt receipt : unfulfilled) {
            if (receipt.getSku().equals(sku)) {
                return receipt;
            }
        }
        return null;
    }
}
