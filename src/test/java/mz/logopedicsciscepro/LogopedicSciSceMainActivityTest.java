/*
 * Robolectric tests for the three-page pager. For each page they check the title, the number of
 * views and which drill the first button starts with which extras. They also check the menu, up
 * navigation and exit.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class LogopedicSciSceMainActivityTest {

	/**
	 * Returns the root view of the held fragment of the given class, or null when that page has no
	 * fragment yet.
	 */
	static ViewGroup page(LogopedicSciSceMainActivity pager, Class<?> section) {
		for (Fragment fragment : pager.getSupportFragmentManager().getFragments())
			if (section.isInstance(fragment)) return (ViewGroup) fragment.getView();
		return null;
	}

	@Test
	public void threeTitledPagesWhoseButtonsOpenTheDrills() {
		LogopedicSciSceMainActivity pager = Robolectric.buildActivity(LogopedicSciSceMainActivity.class).setup().get();
		ViewPager viewPager = pager.findViewById(R.id.pager);
		String[] titles = {"SCI SCE", "COPPIE MINIME", "GLA GLE GLI GLO GLU"};
		// Expected child counts of each page's root view, in page order.
		int[] buttons = {7, 1, 6};
		Class<?>[] pages = {LogopedicsciscFragment.class, CoppieMinimeFragment.class, GlaGleGliGloGluFragment.class};
		assertEquals(3, viewPager.getAdapter().getCount());
		// The raw list each page's first button must pass. A 0 marks the pairs page, whose drill
		// is CoppieMinimeActivity; it gets no list extra, so getIntExtra falls back to 0.
		int[] firstLists = {R.raw.scisceschische, 0, R.raw.gla};
		for (int page = 0; page < 3; page++) {
			// Switching without smooth scroll and then idling lets the pager attach the page's
			// fragment before its view is looked up.
			viewPager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(titles[page], viewPager.getAdapter().getPageTitle(page));
			// PagerTitleStrip keeps the previous, current and next titles in order, so child 1 is
			// the current page's title.
			PagerTitleStrip strip = (PagerTitleStrip) viewPager.getChildAt(0);
			assertEquals(titles[page], ((TextView) strip.getChildAt(1)).getText());
			ViewGroup shown = page(pager, pages[page]);
			assertEquals(buttons[page], shown.getChildCount());
			shown.getChildAt(0).performClick();
			Intent drill = shadowOf(pager).getNextStartedActivity();
			assertEquals(firstLists[page] == 0 ? CoppieMinimeActivity.class.getName() : WordsActivity.class.getName(),
					drill.getComponent().getClassName());
			assertEquals(firstLists[page], drill.getIntExtra("RESFILE2OPEN", 0));
			// Voice recognition is enabled exactly when a list is passed, so it stays off for the
			// pairs page.
			assertEquals(firstLists[page] != 0, drill.getBooleanExtra("VOICERECOGNIZERENABLE", false));
		}
	}

	@Test
	public void menuOpensOptionsInfoAndClosesAndUpLeadsToTheStartScreen() {
		LogopedicSciSceMainActivity pager = Robolectric.buildActivity(LogopedicSciSceMainActivity.class).setup().get();
		shadowOf(pager).clickMenuItem(R.id.settings);
		assertEquals(OptionsActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
		shadowOf(pager).clickMenuItem(R.id.info);
		IniziaActivityTest.infoShowsAndCloses();
		assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
		// Up must lead to the start screen declared as the parent activity.
		assertEquals(IniziaActivity.class.getName(), NavUtils.getParentActivityIntent(pager).getComponent().getClassName());
		shadowOf(pager).clickMenuItem(R.id.exit);
		assertTrue(pager.isFinishing());
	}
}
