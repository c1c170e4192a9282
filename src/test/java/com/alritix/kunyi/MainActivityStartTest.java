package com.alritix.kunyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alritix.kunyi.fragment.LoginFM;
import com.alritix.kunyi.fragment.MyFragmentsManager;
import com.alritix.kunyi.view.Tabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void startsWithFourTabsAndCartAsksForLogin() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

		Tabs tabs = (Tabs) activity.findViewById(R.id.main_bottom_bar);
		String[] names = { "首页", "动态", "购物车", "我" };
		assertEquals(names.length, tabs.getChildCount());
		for (int i = 0; i < names.length; i++) {
			TextView tv = (TextView) tabs.getChildAt(i).findViewById(R.id.tab_tv);
			assertEquals(names[i], tv.getText().toString());
		}

		// Logged out: the Cart tab pushes LoginFM instead of switching.
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFM);
		assertTrue(MyFragmentsManager.get("LoginFM") instanceof LoginFM);
		assertEquals(0, tabs.getCurrentSelectPostion());
	}
}
