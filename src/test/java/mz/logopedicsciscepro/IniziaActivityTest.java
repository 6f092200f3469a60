/*
 * Robolectric tests for the start screen. The launcher activity resolved from the manifest must be
 * the start activity. Its three buttons open the pager, show the info dialog and finish the
 * screen, and its menu opens options, shows info and closes. The info-dialog check here is shared
 * with the other screens' tests.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class IniziaActivityTest {

	/**
	 * Takes the index-th child of the layout's root group, so it relies on the buttons being
	 * direct children of the first content view, in this order.
	 */
	static Button button(Activity activity, int index) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
	}

	/** Shows the info dialog that the action opened, then closes it with its button. */
	static void infoShowsAndCloses() {
		// Lets the dialog shown through the fragment manager appear before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		assertEquals("Esercizi di logopedia", shadowOf(info).getTitle());
		Button close = info.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Chiudi", close.getText());
		close.performClick();
		// Runs posted work again so the dismissal has taken effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(info.isShowing());
	}

	/** The start command of the README: the launcher activity from the manifest, with its screen. */
	@Test
	public void launcherStartsWithTitleAndButtons() throws Exception {
		// setPackage limits the query to this app, so exactly one launcher activity must be
		// declared.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		// The class is loaded by the resolved name, so the test follows whichever activity the
		// manifest marks as launcher.
		Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		IniziaActivity start = (IniziaActivity) Robolectric.buildActivity(cls, launcher).setup().get();
		// The printed title and labels only show what started; the assertions below decide the
		// outcome.
		System.out.println("Started " + cls.getName() + ": " + start.getSupportActionBar().getTitle());
		for (int i = 0; i < 3; i++)
			System.out.println("  [" + button(start, i).getText() + "]");
		assertEquals("Logopedia", start.getSupportActionBar().getTitle());
		assertEquals("Inizia", button(start, 0).getText());

		// The buttons are checked in layout order: pager, info dialog, then finish.
		button(start, 0).performClick();
		assertEquals(LogopedicSciSceMainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		button(start, 1).performClick();
		infoShowsAndCloses();
		button(start, 2).performClick();
		assertTrue(start.isFinishing());
	}

	@Test
	public void menuOpensOptionsInfoAndCloses() {
		IniziaActivity start = Robolectric.buildActivity(IniziaActivity.class).setup().get();
		shadowOf(start).clickMenuItem(R.id.settings);
		assertEquals(OptionsActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		shadowOf(start).clickMenuItem(R.id.info);
		infoShowsAndCloses();
		shadowOf(start).clickMenuItem(R.id.close);
		assertTrue(start.isFinishing());
	}
}
