/*
 * Sends one JSON request to the cloud member service and turns the JSON reply into a Bundle. The
 * constructor takes the account (and the nickname for HDMemberAction) from the credential store.
 * The setters may then override the account or add the client IP. webServiceRequest posts the
 * request and returns the raw text, and parseReturnJSON reads that text. An unreachable service
 * gives "", which parses as error E00001, so callers only ever check errorCode.
 */
package net.jaldanix.WebServices;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import net.jaldanix.eLookViewer.R;
import net.jaldanix.store.SharedPreferencesCredentialStore;

/**
 * One call of the cloud member service: the API name is appended to the service's base URL
 * (string resource webservice_url), the request goes as a JSON object and the reply comes back
 * as JSON text. The account and nickname come from the credential store, where the callers put
 * them just before the call.
 */
public class WebServicesApi {
	private static final String tag = "WebServicesApi";
	private Context m_Context;
	private String m_strApiName;
	private String m_strAccount;
	private String m_strClientIP = "";
	private String m_strNickName;

	/**
	 * The nickname is read only for HDMemberAction; for every other API it stays null and is not
	 * sent.
	 */
	public WebServicesApi(Context context, String apiName) {
		m_Context = context;
		m_strApiName = apiName;
		SharedPreferencesCredentialStore store = SharedPreferencesCredentialStore
				.getInstance(PreferenceManager.getDefaultSharedPreferences(context));
		m_strAccount = store.getAccount();
		if (apiName.equals("HDMemberAction"))
			m_strNickName = store.getNickName();
	}

	/**
	 * Overrides the account taken from the store, for a call made before the store holds the one
	 * to use.
	 */
	public void setAccount(String account) {
		m_strAccount = account;
	}

	public void setClientIP(String ip) {
		m_strClientIP = ip;
	}

	/** Returns the reply's JSON text, or "" when the service cannot be reached. */
	public String webServiceRequest(Map<String, String> request) {
		try {
			// The caller's map is copied first, so the account, clientIP and nickName put after it
			// replace any same-named keys in the request.
			JSONObject json = new JSONObject(request);
			json.put("account", m_strAccount);
			json.put("clientIP", m_strClientIP);
			if (m_strNickName != null)
				json.put("nickName", m_strNickName);
			// The API name is appended with no separator, so webservice_url must already end with
			// one.
			URL url = new URL(m_Context.getString(R.string.webservice_url) + m_strApiName);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Timeouts are 5 s to connect and 10 s to read; exceeding either throws into the catch
			// and returns "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send the request as a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here on an error status such as 404 or 500, so such replies
			// also end as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				reply.write(buf, 0, n);
			in.close();
			conn.disconnect();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			// Every failure, whether JSON, URL, network or HTTP, is only logged, and the caller
			// gets "".
			Log.e(tag, m_strApiName + ": " + e);
			return "";
		}
	}

	/**
	 * errorCode, memberNickName, memberCount and one Bundle member&lt;i&gt; per entry of members.
	 * A reply that is not JSON gives the service error E00001.
	 */
	public Bundle parseReturnJSON(String strJSON) {
		Bundle bundle = new Bundle();
		try {
			JSONObject json = new JSONObject(strJSON);
			// errorCode is required; if it is missing, getString throws and the catch sets E00001.
			bundle.putString("errorCode", json.getString("errorCode"));
			// memberNickName is null when absent, not "".
			bundle.putString("memberNickName", json.optString("memberNickName", null));
			JSONArray members = json.optJSONArray("members");
			// A missing members array counts as zero members.
			int nCount = members == null ? 0 : members.length();
			bundle.putInt("memberCount", nCount);
			for (int i = 0; i < nCount; i++) {
				JSONObject m = members.getJSONObject(i);
				Bundle b = new Bundle();
				// Absent fields default to 0 for roleType and to "" for the string keys.
				b.putInt("roleType", m.optInt("roleType"));
				for (String key : new String[] { "nickName", "roleId", "roleName", "mail", "id" })
					b.putString(key, m.optString(key));
				// Keys are indexed from zero: three entries give memberCount 3 and member0,
				// member1, member2.
				bundle.putBundle("member" + i, b);
			}
		} catch (Exception e) {
			// A failure partway through keeps the members already added but replaces errorCode
			// with E00001.
			bundle.putString("errorCode", "E00001");
		}
		return bundle;
	}
}
