// Stand-in for the robotmedia billing library's request codes (see BillingController).
package net.robotmedia.billing;

public class BillingRequest {
	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR }
}
