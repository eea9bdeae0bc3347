package com.quameria.ironbound;

/**
 * Item data passed to the activity; Amazon leaves price at 0 and currency empty.
 */
public class IAPItemDetails
{
	public String itemID; //the product ID from the store
	public int price; // price in hundredths of the currency unit, so 198 would be $1.98
	public String currency; // 3-letter currency code
	public String priceText; // formatted text, with currency symbol (e.g. $1.98)
}
