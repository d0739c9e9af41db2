package com.dranemex.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeOpensMainScreenWithTheServersProjects() {
		Robolectric.buildActivity(Welcome.class).setup();
		final Intent[] main = new Intent[1];
		idleUntil(() -> (main[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		idleFor(1000);
		System.out.println(texts(activity));
		assertTrue(texts(activity).contains("中式庭院"));
	}
}
