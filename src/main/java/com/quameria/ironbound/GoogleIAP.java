/*
 * Implements IAPProvider on top of the Google Play In-app Billing AIDL service, API version 3.
 * init only requests a binding, and m_iabService is filled in later by the connection callback.
 * Until then every service method returns false or does nothing. Product lookup and purchase
 * listing run on newly started threads, so resolveStoreItemsFinished and
 * getPurchasesFinishedGoogle are called off the UI thread. A purchase launches the buy intent with
 * startIntentSenderForResult. The activity must then route the result to processActivityResult,
 * which reports success or failure. destroy unbinds the service.
 */
package com.quameria.ironbound;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIAP implements IAPProvider
{
	// these "responses" represent the numbers the Google IAB service returns
	private final static int IAB_RESULT_OK = 0;
	private final static int IAB_RESULT_USER_CANCELED = 1;
	private final static int IAB_RESULT_SERVICE_UNAVAILABLE = 2;
	private final static int IAB_RESULT_BILLING_UNAVAILABLE = 3;
	private final static int IAB_RESULT_ITEM_UNAVAILABLE = 4;
	private final static int IAB_RESULT_DEVELOPER_ERROR = 5;
	private final static int IAB_RESULT_ERROR = 6;
	private final static int IAB_RESULT_ITEM_ALREADY_OWNED = 7;
	private final static int IAB_RESULT_ITEM_NOT_OWNED = 8;

	private final static String IAB_PURCHASE_TYPE_INAPP = "inapp";
	/**
	 * This version number is passed to every billing-service call.
	 */
	private final static int IAB_API_VERSION = 3; //for consuming/buying in-app items

	/**
	 * Identifies the purchase flow in processActivityResult, so it must not clash with other
	 * request codes the activity uses.
	 */
	private static final int REQUEST_CODE_PURCHASE = 6969;

	private IronboundActivity m_activity;

	/**
	 * Null until onServiceConnected runs, and again after a disconnect or destroy. Every
	 * service-using method checks it first.
	 */
	private IInAppBillingService m_iabService;
	private ServiceConnection m_iabServiceConn;

	public GoogleIAP(IronboundActivity activity)
	{
		m_activity = activity;
	}

	public String getName()
	{
		return "android_google";
	}

	public boolean init()
	{
		// keeps m_iabService in sync with the billing service connection
		m_iabServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, the start methods return false until the service reconnects.
				m_iabService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				m_iabService = IInAppBillingService.Stub.asInterface(service);
				Log.i("marvin", "[Google Play] Connected to Google IAB service.");
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package limits the binding to the Play Store's own billing service.
		intent.setPackage("com.android.vending");
		try {
			// This returns as soon as binding is requested. m_iabService is only set later, so
			// calls made right after init may still find it null.
			boolean result = m_activity.bindService(intent, m_iabServiceConn, Context.BIND_AUTO_CREATE);
			if(result) {
				Log.i("marvin", "[Google Play] Successfully bound to Google IAB service.");
				return true;
			}
			else {
				Log.i("marvin", "[Google Play] bindService() returned false for Google IAB service.");
				m_activity.unbindService(m_iabServiceConn);
			}
		}
		catch (SecurityException e) {
			Log.i("marvin", "[Google Play] Cannot bind to Google IAB service: " + e.toString());
		}

		// Clearing the connection makes destroy skip unbindService after a failed init.
		m_iabServiceConn = null;
		m_iabService = null;
		return false;
	}

	public void onAppResumed() {
	}

	public void destroy() {
		// The null check stops destroy from unbinding twice, or unbinding after init failed.
		if (m_iabServiceConn != null) {
			m_activity.unbindService(m_iabServiceConn);
			m_iabServiceConn = null;
			m_iabService = null;
		}
	}

	public boolean startResolveStoreItems(ArrayList<String> item_ids) {
		if (m_iabService == null) {
			Log.i("marvin", "[Google Play] startResolveStoreItems failed because we don't have an IAB service pointer.");
			return false;
		}

		// The billing calls block, so they run on a new thread, and the callback at the end fires
		// from that thread.
		Runnable run = () -> {
			ArrayList<IAPItemDetails> result_list = null;

			try {
				//Google recommends to check whether IAB service supports in-app billing
				int resp_code = this.m_iabService.isBillingSupported(IAB_API_VERSION, m_activity.getPackageName(), IAB_PURCHASE_TYPE_INAPP);
				// If billing is unsupported, result_list stays null and the activity receives
				// null.
				if (resp_code == IAB_RESULT_OK) {
					result_list = new ArrayList<IAPItemDetails>();
					//query the ids in batches of 20
					final int item_query_step = 20;
					int start_index = 0;

					while (start_index < item_ids.size()) {
						Bundle skulist = new Bundle();
						// For example, 45 ids are sent as batches covering indices 0-20, 20-40 and
						// 40-45, which is three calls. An empty id list skips the loop and reports
						// an empty, non-null list.
						int end_index = Math.min(start_index + item_query_step, item_ids.size());
						skulist.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(item_ids.subList(start_index, end_index)));
						start_index = end_index;

						final Bundle response = this.m_iabService.getSkuDetails(IAB_API_VERSION, m_activity.getPackageName(), IAB_PURCHASE_TYPE_INAPP, skulist);
						final int resp_code2 = response.getInt("RESPONSE_CODE");
						// A failed batch is logged and skipped, so the activity can receive a
						// partial list from the other batches.
						if (resp_code2 == IAB_RESULT_OK) {
							final ArrayList<String> responseList = response.getStringArrayList("DETAILS_LIST");

							for (final String thisResponse : responseList) {
								final JSONObject object = new JSONObject(thisResponse);

								IAPItemDetails item = new IAPItemDetails();

								item.itemID = object.getString("productId");
								// micro units each are 1/1,000,000 of a unit, so u.01 = 10,000 micro units
								item.price = (int)(object.getLong("price_amount_micros") / 10000);
								item.currency = object.getString("price_currency_code"); // 3-letter currency code (e.g. "USD")
								item.priceText = object.getString("price"); // string, for display (e.g. $11.99)

								result_list.add(item);
							}
						}
						else {
							Log.i("marvin", "[Google Play] Invalid response code for product details: " + resp_code2 + ".");
						}
					}
				}
				else {
					Log.i("marvin", "[Google Play] IAB is not supported, code: " + resp_code);
				}
			} catch (RemoteException e) {
				Log.i("marvin", "[Google Play] Error querying product details: " + e.toString());
				// Any exception throws away the items already gathered, and the activity receives
				// null.
				result_list = null;
			} catch (JSONException e) {
				Log.i("marvin", "[Google Play] Received invalid JSON: " + e.toString());
				result_list = null;
			}

			//note we only call this function if we started the request -- this will always call back
			m_activity.resolveStoreItemsFinished(result_list);
		};

		new Thread(run).start();
		return true;
	}

	public boolean startPurchaseItem(String sku) {
		if (m_iabService == null) {
			Log.i("marvin", "[Google Play] startPurchcaseItem failed because we don't have an IAB service pointer.");
			return false;
		}

		try {
			// The final argument sends an empty developer payload.
			final Bundle buyIntentBundle = m_iabService.getBuyIntent(IAB_API_VERSION, m_activity.getPackageName(), sku, IAB_PURCHASE_TYPE_INAPP, "");
			final int response_code = buyIntentBundle.getInt("RESPONSE_CODE");
			switch (response_code) {
				case IAB_RESULT_OK:
					Log.i("marvin", "Starting buy intent.");
					final PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// The outcome comes back through the activity's result handling into
					// processActivityResult under REQUEST_CODE_PURCHASE.
					m_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE, new Intent(), 0, 0, 0);
					break;
				case IAB_RESULT_ITEM_ALREADY_OWNED: {
					// we already own the item; report success without purchase data
					Log.i("marvin", "Item '" + sku + "' already owned, considering purchase to have succeeded previously.");
					// The two empty strings stand for success with no purchase data or signature.
					m_activity.purchaseItemSucceededGoogle("", "");
					break;
				}
				default:
					Log.i("marvin", "[Google Play] Invalid response code for getBuyIntent: " + response_code + ".");
					// Returning false here, or from the catch below, means no purchase callback
					// will fire, so the caller must handle the failure.
					return false;
			}
		}
		catch (RemoteException | IntentSender.SendIntentException e) {
			Log.i("marvin", "[Google Play] Error starting purchase: " + e.toString());
			return false;
		}

		return true;
	}

	public boolean processActivityResult(int request_code, int result_code, Intent returned_intent) {
		// Returning false lets the activity send result codes it does not recognize to other
		// handlers.
		if (request_code != REQUEST_CODE_PURCHASE)
			return false;

		/*
		 * Activity result codes:
		 * public static final int RESULT_OK = -1;		// item purchased/success
		 * public static final int RESULT_CANCELED = 0;				// user cancelled
		 * public static final int RESULT_FIRST_USER = 1;			// error
		 */
		switch (result_code) {
			case Activity.RESULT_CANCELED: {
				Log.i("marvin", "[Google Play] Purchase failed, activity result code: " + result_code);
				// True is passed only for a user cancellation; every other failure passes false.
				m_activity.purchaseItemFailed(true);
				break;
			}
			case Activity.RESULT_OK: {
				// A missing RESPONSE_CODE extra defaults to OK, so a RESULT_OK with no extra
				// counts as success.
				final int response_code = returned_intent.getIntExtra("RESPONSE_CODE", IAB_RESULT_OK);
				switch (response_code) {
					case IAB_RESULT_OK: {
						final String purchaseData = returned_intent.getStringExtra("INAPP_PURCHASE_DATA");
						final String dataSignature = returned_intent.getStringExtra("INAPP_DATA_SIGNATURE");
						// The purchase JSON and its signature are passed on unparsed.
						m_activity.purchaseItemSucceededGoogle(purchaseData, dataSignature);
						break;
					}
					case IAB_RESULT_USER_CANCELED: {
						Log.i("marvin", "[Google Play] Purchase failed, service response code: " + response_code + ".");
						m_activity.purchaseItemFailed(true);
						break;
					}
					default:
						Log.i("marvin", "[Google Play] Purchase failed, service response code: " + response_code + ".");
						m_activity.purchaseItemFailed(false);
						break;
				}
				break;
			}
			default:
				Log.i("marvin", "[Google Play] Purchase failed, activity result code: " + result_code);
				// Every other result code, including RESULT_FIRST_USER, is reported as a failure
				// that is not a cancellation.
				m_activity.purchaseItemFailed(false);
				break;
		}

		return true;
	}

	public boolean startGetPurchases() {
		if (m_iabService == null) {
			Log.i("marvin", "[Google Play] startGetPurchases failed because we don't have an IAB service pointer.");
			return false;
		}

		Runnable run = () -> {
			// The list alternates data and signature: index 2k holds a purchase's JSON and 2k+1
			// its signature. Two purchases therefore give four entries.
			final ArrayList<String> result_list = new ArrayList<String>();
			String continuationToken = null;

			do {
				Bundle purchasesResponse = null;

				try {
					purchasesResponse = m_iabService.getPurchases(IAB_API_VERSION, m_activity.getPackageName(), IAB_PURCHASE_TYPE_INAPP, continuationToken);
				}
				catch (RemoteException e) {
					Log.i("marvin", "[Google Play] Get purchases failed: " + e.toString());
				}

				// A remote failure stops the paging, but purchases from earlier pages are still
				// delivered.
				if (purchasesResponse == null)
					break;

				final int response_code = purchasesResponse.getInt("RESPONSE_CODE");
				if (response_code != IAB_RESULT_OK) {
					Log.i("marvin", "[Google Play] Get purchases failed, response code: " + response_code + ".");
					break;
				}

				// convert the separate lists in the response bundle to a single combined list for all purchase info
				final ArrayList<String> purchaseDataList = purchasesResponse.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				final ArrayList<String> signatureList = purchasesResponse.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// Pairing stops at the shorter list, and any unmatched entries in the longer one
				// are dropped.
				final int numElems = Math.min(purchaseDataList.size(), signatureList.size());
				for (int i = 0; i < numElems; ++i) {
					result_list.add(purchaseDataList.get(i));
					result_list.add(signatureList.get(i));
				}

				// A null continuation token means the last page has been read and ends the loop.
				continuationToken = purchasesResponse.getString("INAPP_CONTINUATION_TOKEN");
			} while (continuationToken != null);

			// This is called on every path, including failures, so the activity may receive an
			// empty list.
			m_activity.getPurchasesFinishedGoogle(result_list);
		};

		new Thread(run).start();
		return true;
	}

	public void consumePurchase(String token) {
		if (m_iabService == null) {
			Log.i("marvin", "[Google Play] consumePurchase failed because we don't have an IAB service pointer.");
			return;
		}

		try {
			// Unlike the other calls, this runs synchronously on the caller's thread. The result
			// is only logged and no callback follows.
			int response = m_iabService.consumePurchase(IAB_API_VERSION, m_activity.getPackageName(), token);
			if (response == IAB_RESULT_OK)
				Log.i("marvin", "[Google Play] Consume succeeded.");
			else
				Log.i("marvin", "[Google Play] Consume failed, response code: " + response + ".");
		}
		catch (RemoteException e) {
			Log.i("marvin", "[Google Play] Consume failed: " + e.toString());
		}
	}
}
