// Stand-in for the robotmedia billing library's observer base (see BillingController).
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.IBillingObserver;

public abstract class AbstractBillingObserver implements IBillingObserver {
	protected Activity activity;
	/**
	 * Kept in this object only, so each new observer starts unrestored; the library's helper
	 * stores it in the activity's default shared preferences instead.
	 */
	private boolean restored;

	public AbstractBillingObserver(Activity activity) {
		this.activity = activity;
	}

	public boolean isTransactionsRestored() {
		return restored;
	}

	public void onTransactionsRestored() {
		restored = true;
	}
}
