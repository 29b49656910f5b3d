// Stand-in for the robotmedia billing library (a billing service is not rebuilt). It answers
// unpaid: billing is supported, and no transaction exists.
package net.robotmedia.billing;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.model.Transaction;

public class BillingController {
	public interface IConfiguration {
		String getPublicKey();

		byte[] getObfuscationSalt();
	}

	public enum BillingStatus { UNKNOWN, SUPPORTED, UNSUPPORTED }

	private static final List<IBillingObserver> observers = new ArrayList<IBillingObserver>();
	private static IConfiguration configuration;
	private static boolean debug;

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void setConfiguration(IConfiguration config) {
		configuration = config;
	}

	public static void registerObserver(IBillingObserver observer) {
		observers.add(observer);
	}

	public static BillingStatus checkBillingSupported(Context context) {
		for (IBillingObserver o : new ArrayList<IBillingObserver>(observers))
			o.onBillingChecked(true);
		return BillingStatus.SUPPORTED;
	}

	public static BillingStatus checkSubscriptionSupported(Context context) {
		for (IBillingObserver o : new ArrayList<IBillingObserver>(observers))
			o.onSubscriptionChecked(false);
		return BillingStatus.UNSUPPORTED;
	}

	/**
	 * Empty here; the robotmedia library sends a restore request to the billing service.
	 */
	public static void restoreTransactions(Context context) {
	}

	/**
	 * Always empty here; the library reads stored transactions from its database.
	 */
	public static List<Transaction> getTransactions(Context context) {
		return new ArrayList<Transaction>();
	}
}
