/*
 * Connects the Amazon in-app purchasing SDK to the store-neutral IAPProvider contract. init must
 * run first: it registers a listener, and PurchasingService delivers every response only to that
 * listener. Each start method fires an asynchronous PurchasingService request and returns true at
 * once. The nested listener then turns each response into a callback on IronboundActivity:
 * resolveStoreItemsFinished, getPurchasesFinishedAmazon, purchaseItemSucceededAmazon or
 * purchaseItemFailed. Purchase results never pass through activity results.
 */
package com.quameria.ironbound;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonIAP implements IAPProvider
{
	private IronboundActivity m_activity;
	/**
	 * Created in init and handed to PurchasingService; it stays null until init runs.
	 */
	private AmazonPurchasingListener m_listener;

	public AmazonIAP(IronboundActivity activity)
	{
		m_activity = activity;
	}

	public String getName() {
		return "android_amazon";
	}

	public boolean init() {
		m_listener = new AmazonPurchasingListener(m_activity);
		// Registration uses the application context rather than the activity itself.
		PurchasingService.registerListener(m_activity.getApplicationContext(), m_listener);
		Log.i("marvin", "[Amazon IAP] Registered listener. Sandbox mode: " + PurchasingService.IS_SANDBOX_MODE);
		return true;
	}

	public void onAppResumed() {
		// Asks for user data on every resume; onUserDataResponse only logs the answer and passes
		// nothing to the activity.
		PurchasingService.getUserData();
	}

	public void destroy() {}

	public boolean startResolveStoreItems(ArrayList<String> item_ids) {
		// Copying into a Set drops duplicate ids before the request is made.
		Set<String> productSkus = new HashSet<String>();
		productSkus.addAll(item_ids);
		Log.i("marvin", "[Amazon IAP] Requesting product data.");
		// The answer arrives later in onProductDataResponse, so returning true only means the
		// request was sent.
		PurchasingService.getProductData(productSkus);
		return true;
	}

	public boolean startPurchaseItem(String sku) {
		// The request ID is only logged, and the outcome arrives in onPurchaseResponse.
		RequestId reqID = PurchasingService.purchase(sku);
		Log.i("marvin", "[Amazon IAP] Started purchase request for item '" + sku + "', request ID: '" + reqID + "'.");
		return true;
	}

	public boolean startGetPurchases() {
		// Get the latest purchases from Amazon.
		Log.i("marvin", "[Amazon IAP] Requesting purchase updates.");
		// Passing true asks for the full purchase history, not just the changes since the last
		// call. Any further pages are then requested with false from onPurchaseUpdatesResponse.
		PurchasingService.getPurchaseUpdates(true);
		return true;
	}

	public void consumePurchase(String token) {
		Log.i("marvin", "[Amazon IAP] Consuming purchase for receipt ID: " + token);
		// The token is a receipt ID of the kind the listener hands to the activity in its purchase
		// callbacks.
		PurchasingService.notifyFulfillment(token, FulfillmentResult.FULFILLED);
	}

	public boolean processActivityResult(int request_code, int result_code, Intent returned_intent) {
		// Amazon purchase results arrive through the purchasing listener, not through activity results.
		return false;
	}

	public class AmazonPurchasingListener implements PurchasingListener
	{
		private IronboundActivity m_activity;

		public AmazonPurchasingListener(IronboundActivity activity) {
			m_activity = activity;
		}

		@Override
		public void onUserDataResponse(UserDataResponse response)
		{
			final UserDataResponse.RequestStatus status = response.getRequestStatus();
			if (status != UserDataResponse.RequestStatus.SUCCESSFUL) {
				Log.i("marvin", "[Amazon IAP] Error: cannot retrieve user data, status: " + status + ".");
				return;
			}

			final String currentUserId = response.getUserData().getUserId();
			final String currentMarketplace = response.getUserData().getMarketplace();
			Log.i("marvin", "[Amazon IAP] Received user data, ID: '" + currentUserId + "', marketplace: '" + currentMarketplace + "'.");
		}

		@Override
		public void onProductDataResponse(ProductDataResponse response)
		{
			// This stays null for every status except SUCCESSFUL, so a failure reaches the
			// activity as null.
			ArrayList<IAPItemDetails> result_list = null;

			final ProductDataResponse.RequestStatus status = response.getRequestStatus();
			// There is no default branch, so a status not listed here also leaves result_list null
			// and still reaches the callback below.
			switch (status) {
				case SUCCESSFUL:
					result_list = new ArrayList<IAPItemDetails>();
					final Map<String, Product> productData = response.getProductData();
					Log.i("marvin", "[Amazon IAP] Received " + productData.size() + " products from store..");
					for (Map.Entry<String, Product> elem : productData.entrySet()) {
						final Product product = elem.getValue();
						IAPItemDetails item = new IAPItemDetails();

						// elem.getKey() returns a string of a SKU
						item.itemID = elem.getKey();

						// we don't bother with price, currency here
						item.price = 0;
						item.currency = "";

						// this text is something like "€2.99"
						item.priceText = product.getPrice();

						// This guard keeps substring(0, 1) from throwing on an empty price string.
						if (!item.priceText.isEmpty()) {
							// replace a leading currency symbol with a currency code
							String currency_sym = item.priceText.substring(0, 1);
							// Only the first character is checked. For example "€2.99" becomes
							// "EUR 2.99", while "$1.99" keeps its own symbol and comes out
							// unchanged.
							if (currency_sym.equals("\u20AC"))
								currency_sym = "EUR ";
							else if (currency_sym.equals("\u00A3"))
								currency_sym = "GBP ";
							else if (currency_sym.equals("\u00A5"))
								currency_sym = "YEN ";
							item.priceText = currency_sym + item.priceText.substring(1);
						}

						result_list.add(item);
						Log.i("marvin", "[Amazon IAP]     product: " + item.itemID + ", price: " + item.priceText + ".");
					}
					break;
				case FAILED:
				case NOT_SUPPORTED:
					Log.i("marvin", "[Amazon IAP] Error: cannot retrieve product list, status: " + status + ".");
					break;
			}

			// pass the result (null on failure) to the activity
			m_activity.resolveStoreItemsFinished(result_list);
		}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response)
		{
			final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
			switch (status) {
				case SUCCESSFUL:
					ArrayList<String> receipt_id_list = new ArrayList<String>();
					Log.i("marvin", "[Amazon IAP] Received purchase updates with " + response.getReceipts().size() + " receipts.");
					for (final Receipt elem : response.getReceipts()) {
						// Canceled receipts are skipped, so the list holds only non-canceled
						// receipt IDs and may be empty.
						if (!elem.isCanceled()) {
							Log.i("marvin", "[Amazon IAP]     receipt ID: " + elem.getReceiptId());
							receipt_id_list.add(elem.getReceiptId());
						}
					}
					// Each page goes to the activity separately. When hasMore is set, a follow-up
					// request with false continues the listing, so one startGetPurchases can
					// produce several callbacks.
					m_activity.getPurchasesFinishedAmazon(response.getUserData().getUserId(), receipt_id_list);
					if (response.hasMore())
						PurchasingService.getPurchaseUpdates(false);
					break;
				case FAILED:
				case NOT_SUPPORTED:
					// On failure the activity is not called back at all.
					Log.i("marvin", "[Amazon IAP] Error: cannot receive purchase updates, status: " + status + ".");
					break;
			}
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse response)
		{
			final PurchaseResponse.RequestStatus status = response.getRequestStatus();
			// A status not listed below produces no activity callback.
			switch (status) {
				case SUCCESSFUL:
				{
					final Receipt receipt = response.getReceipt();
					Log.i("marvin", "[Amazon IAP] Purchase successful, user ID: " + response.getUserData().getUserId() + ", receipt ID: " + receipt.getReceiptId());
					// The receipt ID given to the activity here is the token that consumePurchase
					// later passes to notifyFulfillment.
					m_activity.purchaseItemSucceededAmazon(response.getUserData().getUserId(), receipt.getReceiptId());
					break;
				}
				case FAILED:
				case INVALID_SKU:
				case NOT_SUPPORTED:
					Log.i("marvin", "[Amazon IAP] Error: purchase with request ID '" + response.getRequestId() + "' failed, status: " + status + ".");
					// The argument is false on every failure path here; GoogleIAP passes true only
					// when the user cancels.
					m_activity.purchaseItemFailed(false);
					break;
				case ALREADY_PURCHASED:
				{
					// we already own the item for some reason, consider it as succeeded
					final Receipt receipt = response.getReceipt();
					Log.i("marvin", "[Amazon IAP] Purchase successful, user ID: " + response.getUserData().getUserId() + ", receipt ID: " + receipt.getReceiptId());
					m_activity.purchaseItemSucceededAmazon(response.getUserData().getUserId(), receipt.getReceiptId());
					break;
				}
			}
		}
	}
}
