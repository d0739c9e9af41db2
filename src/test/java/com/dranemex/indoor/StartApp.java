/*
 * Starts the app from Welcome to the main screen under Robolectric and prints the main screen's
 * text, then each home list row on one line.
 */
package com.dranemex.indoor;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

/**
 * The README's start command: the stub server, then the launcher Welcome under Robolectric, followed
 * to MainActivity; prints what the main screen shows. Not part of the test run (no "Test" in its name).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();
		// Waits for 11 home rows, then idles a further second before printing.
		ListView list = StartTest.waitRows(main, 11);
		idleFor(1000);
		System.out.println("== MainActivity shows ==\n" + texts(main) + "== home list rows ==");
		for (int i = 0; i < StartTest.rows(list); i++) {
			System.out.println(StartTest.row(list, i).replace('\n', ' '));
		}
	}
}
