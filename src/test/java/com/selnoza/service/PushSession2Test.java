/*
 * Checks how PushSession2 picks its push server. With StandinServer running it reports a healthy
 * server, whose host and port the session then hands out; once the server is stopped the same
 * update falls back to the defaults it was given. The session is a singleton, so the second update
 * replaces what the first one stored.
 */
package com.selnoza.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandinServer;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PushSession2Test {
	private final Context context = RuntimeEnvironment.getApplication();
	private final PushSession2 session = PushSession2.getInstance();

	@Test
	public void pushServerComesFromTheHealthyList() throws IOException {
		StandinServer.start();
		try {
			// Asks the server for a healthy push server, with "basic" and 1883 as the fallback
			// host and port.
			session.updateHealthyServer(context, "basic", 1883);
			assertEquals("127.0.0.1", session.getHost(context, "basic"));
			// The healthy server's port is one above StandinServer's port, whatever the default
			// passed in.
			assertEquals(StandinServer.PORT + 1, session.getPort(context, 1883));
		} finally {
			// Stopped in a finally block, so the fallback half below always runs with nobody
			// answering.
			StandinServer.stop();
		}
		// Nobody answering falls back to the basic server.
		session.updateHealthyServer(context, "basic", 1883);
		// The fallback is the host given to the update, not the one passed here.
		assertEquals("basic", session.getHost(context, "other"));
		// Likewise the port comes from the update's fallback, 1883, not from this call's argument.
		assertEquals(1883, session.getPort(context, 1));
	}
}
