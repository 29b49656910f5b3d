/*
 * Starts a StandInServer that nothing here stops, then calls App.start. Unlike the ServerTest
 * subclasses, it resets no statics afterwards.
 */
package net.jaldanix;

import android.app.Activity;

import net.jaldanix.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: mvn -q test -Dtest=Start. Launches the launcher Activity, prints the texts on
 * its screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		new StandInServer().start();
		Activity a = App.start();
		System.out.println("Screen: " + a.getClass().getSimpleName());
		System.out.print(App.texts(a.getWindow().getDecorView()));
		App.png(a, "target/start.png");
	}
}
