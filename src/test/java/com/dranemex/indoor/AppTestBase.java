/*
 * Gives each Robolectric test a fresh stub server on a free port and points the JVM's http proxy
 * properties at it, so the app's requests and the tests' own reach it. offline and answerAll
 * repoint the proxy port at a closed port or at a server answering everything with one body, until
 * online restores it; idleUntil and idleFor advance the main looper while background threads work.
 */
package com.dranemex.indoor;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import stubserver.StubServer;

/**
 * Every test runs the app's own classes under Robolectric against a fresh stub server, which the
 * app reaches through the JVM's http proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	/**
	 * Created by the first answerAll only, reused afterwards and stopped in stopServer.
	 */
	private HttpServer broken;
	/**
	 * volatile because the server's handler thread reads the body a later answerAll may change.
	 */
	private volatile String brokenBody;

	@Before
	public void startServer() {
		// Port 0 lets the system choose a free port.
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopServer() {
		server.stop();
		if (broken != null) {
			broken.stop(0);
		}
	}

	/** Until online(), every request fails as with no network: the proxy setting names a closed port. */
	public static void offline() throws IOException {
		// A free port is bound and closed again at once, so connections to it are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
	}

	/** Requests reach the stub server again. */
	public void online() {
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Until online(), every request gets this body with HTTP 200, as from a broken server. */
	public void answerAll(String body) throws IOException {
		brokenBody = body;
		if (broken == null) {
			broken = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			broken.createContext("/", ex -> {
				// The request body is drained before the answer is sent.
				ex.getRequestBody().readAllBytes();
				byte[] bytes = brokenBody.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			});
			broken.start();
		}
		// A repeated call changes only the body; the proxy port is set again each time since
		// online may have reset it.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
	}

	/** Runs the main looper, its clock moving on, until the condition holds (fails after 30 s). */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			// The condition is checked before each round, so one that already holds returns
			// without idling.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met in time");
				}
				// Each round moves the looper clock 100 ms and sleeps 10 ms of real time for
				// background threads; the 30 s deadline is real time.
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			// Any other exception from the condition is wrapped as an AssertionError.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for the given time of its clock. */
	public static void idleFor(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		// The returned intent is removed from the queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** All text shown in a view tree, one piece per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Invisible and gone views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
