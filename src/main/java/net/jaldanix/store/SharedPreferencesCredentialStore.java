/*
 * One lazily made instance wraps whichever SharedPreferences were last passed in as non-null.
 * Every accessor reads the held prefs, so getInstance must have been given real prefs at least
 * once before any getter or setter runs. String values default to an empty string when the key is
 * absent, and every write is committed at once.
 */
package net.jaldanix.store;

import android.content.SharedPreferences;

/**
 * The member account and the device settings, kept in the preferences that the first caller
 * hands in. One instance serves the whole process; a later null argument keeps the prefs held.
 */
public class SharedPreferencesCredentialStore {
	private static SharedPreferencesCredentialStore instance;
	private SharedPreferences prefs;

	public static SharedPreferencesCredentialStore getInstance(SharedPreferences prefs) {
		if (instance == null)
			instance = new SharedPreferencesCredentialStore();
		// A non-null argument swaps the prefs for every holder of the instance, since they all
		// share it.
		if (prefs != null)
			instance.prefs = prefs;
		return instance;
	}

	private String get(String key) {
		// An absent key reads as an empty string, so callers cannot tell a missing value from one
		// stored as empty.
		return prefs.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes synchronously, so a get straight after a set sees the new value.
		prefs.edit().putString(key, value).commit();
	}

	public String getAccount() { return get("account"); }
	public void setAccount(String account) { set("account", account); }
	public void setPassword(String password) { set("password", password); }
	public String getNickName() { return get("nickName"); }
	public void setNickName(String nickName) { set("nickName", nickName); }
	public String getGoogleEmail() { return get("googleEmail"); }
	public void setGoogleEmail(String mail) { set("googleEmail", mail); }
	public boolean getVerified() { return prefs.getBoolean("verified", false); }

	/** True until a login or registration has stored the account's password. */
	public boolean getFirst() { return get("password").equals(""); }

	public void clearAccountInfo() {
		// Only the account keys go, in one commit; googleEmail and the device settings stay. Once
		// password is removed, getFirst is true again.
		prefs.edit().remove("account").remove("password").remove("nickName").commit();
	}

	public void setClientIp(String ip) { set("clientIp", ip); }
	public String getClientIp() { return get("clientIp"); }
	public String getDeviceTypeSelected() { return get("deviceType"); }
	public void setDeviceTypeSelected(String type) { set("deviceType", type); }
	public String getFrameRateSelected() { return get("frameRate"); }
	public void setFrameRateSelected(String rate) { set("frameRate", rate); }
	public boolean getHardwareDecode() { return prefs.getBoolean("hardwareDecode", false); }

	public void setHardwareDecode(boolean on) {
		prefs.edit().putBoolean("hardwareDecode", on).commit();
	}
}
