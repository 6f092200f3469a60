/*
 * Robolectric tests for the options screen. The audio checkbox is on by default, is stored through
 * SettingsStore and is read again by new screens. When it is off, the drills release their
 * feedback player instead of playing. Up, exit and close leave the screen.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.NavUtils;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.util.SettingsStore;
import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	@Test
	public void audioCheckboxIsStoredAndMutesTheDrills() {
		WordsActivityTest.installRecognizer();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		CheckBox audio = options.findViewById(R.id.checkBoxAudioSetting);
		// A fresh Robolectric run has nothing stored, so the default is shown.
		assertTrue("on when nothing is stored", audio.isChecked());
		audio.performClick();
		assertEquals(false, SettingsStore.load(options, "audio_setting"));

		// A second instance reads the stored value, so the choice outlives the first activity.
		OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.checkBoxAudioSetting)).isChecked());

		WordsActivity words = WordsActivityTest.openList(R.raw.gla);
		WordsActivityTest.answer(words, Activity.RESULT_OK, WordsActivityTest.text(words, R.id.word2repeat));
		// END, not STARTED, shows the player was released after the answer instead of playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(words.player).getState());
		CoppieMinimeActivity pairs = Robolectric.buildActivity(CoppieMinimeActivity.class).setup().get();
		pairs.RepeatWordOnClick(null);
		WordsActivityTest.answer(pairs, Activity.RESULT_OK, "zzzz");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pairs.mediaPlayer).getState());

		// Turning audio back on in an existing screen affects a drill that is already open, so the
		// setting is read when each answer is scored, not only at creation.
		again.findViewById(R.id.checkBoxAudioSetting).performClick();
		pairs.RepeatWordOnClick(null);
		WordsActivityTest.answer(pairs, Activity.RESULT_OK, "zzzz");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pairs.mediaPlayer).getState());
	}

	@Test
	public void menuItemsCloseItAndUpLeadsToTheStartScreen() {
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		assertTrue(shadowOf(options).clickMenuItem(android.R.id.home));
		assertEquals(IniziaActivity.class.getName(), NavUtils.getParentActivityIntent(options).getComponent().getClassName());
		shadowOf(options).clickMenuItem(R.id.exit);
		assertTrue(options.isFinishing());
		// A new instance is needed because the first one is already finishing.
		OptionsActivity other = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		shadowOf(other).clickMenuItem(R.id.closeAction);
		assertTrue(other.isFinishing());
	}
}
