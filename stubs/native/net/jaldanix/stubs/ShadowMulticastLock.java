// The host's WiFi multicast lock, as a Robolectric shadow: Robolectric's own counts acquire and
// release but leaves toString to the real lock, which needs the WiFi service's binder.
package net.jaldanix.stubs;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

@Implements(WifiManager.MulticastLock.class)
public class ShadowMulticastLock extends ShadowWifiManager.ShadowMulticastLock {
	@Implementation
	@Override
	public String toString() {
		// Android's own string also carries the lock's identity hash and its reference count.
		return "MulticastLock(held=" + isHeld() + ")";
	}
}
