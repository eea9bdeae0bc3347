/*
 * Store-neutral billing contract implemented once per store. The start methods report whether a
 * request began, and the results arrive later through callbacks on the activity.
 */
package com.quameria.ironbound;

import android.content.Intent;

import java.util.ArrayList;

interface IAPProvider
{
	public String getName();
	public boolean init();
	public void onAppResumed();
	public void destroy();
	public boolean startResolveStoreItems(ArrayList<String> item_ids);
	public boolean startPurchaseItem(String sku);
	public boolean processActivityResult(int request_code, int result_code, Intent returned_intent);
	public boolean startGetPurchases();
	public void consumePurchase(String token);
}
