// Stand-in for the robotmedia billing library's transaction record (see BillingController).
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState { PURCHASED, CANCELLED, REFUNDED, EXPIRED }

	public String productId;
	public PurchaseState purchaseState;
}
