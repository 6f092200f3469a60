/*
 * Robolectric tests for the minimal-pairs drill, opened the way a user opens it: the pager's pairs
 * button starts it for a result, and that same intent launches the activity. The tests check the
 * shown pair against the raw pair list, check that both words are spoken, score recognizer answers
 * into a ten-try round, and draw pairs without repeats until the list runs out. Helpers from
 * WordsActivityTest register a recognizer, answer its pending request and read view text.
 */
package mz.logopedicsciscepro;

import static mz.logopedicsciscepro.WordsActivityTest.answer;
import static mz.logopedicsciscepro.WordsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.WordListReader;
import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class CoppieMinimeActivityTest {

	/**
	 * Replays the intent the pager recorded, so the drill receives the same extras a real launch
	 * gives it; if the click started nothing for a result, the replay fails with a null pointer.
	 */
	static CoppieMinimeActivity open() {
		LogopedicSciSceMainActivity pager = Robolectric.buildActivity(LogopedicSciSceMainActivity.class).setup().get();
		pager.onClickCoppieMinime(null);
		return Robolectric.buildActivity(CoppieMinimeActivity.class, shadowOf(pager).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Joins the two word views with one space, the same form isPair builds from list lines, so the
	 * two can be compared as plain strings.
	 */
	static String shownPair(CoppieMinimeActivity pairs) {
		return text(pairs, R.id.textViewFirstWord) + " " + text(pairs, R.id.textViewSecondWord);
	}

	/** A pair is two consecutive lines of the list, starting at an even line. */
	static boolean isPair(List<String> list, String pair) {
		// Stepping by two keeps pairs aligned: with lines a, b, c, d only "a b" and "c d" match,
		// never "b c", and a trailing odd line never forms a pair because of i + 1 < size.
		for (int i = 0; i + 1 < list.size(); i += 2)
			if (pair.equals(list.get(i) + " " + list.get(i + 1))) return true;
		return false;
	}

	@Test
	public void drillShowsAPairSpeaksItAndScoresTheAnswer() {
		// Runs before open() so the drill can find a recognizer and its feedback sound can load.
		WordsActivityTest.installRecognizer();
		CoppieMinimeActivity pairs = open();
		// Runs tasks posted during setup before the screen is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Coppie minime", pairs.getSupportActionBar().getTitle());
		List<String> list = WordListReader.readLines(pairs.getResources().openRawResource(R.raw.coppieminime));
		String pair = shownPair(pairs);
		assertTrue(isPair(list, pair));

		pairs.findViewById(R.id.SpeachButton).performClick();
		// The spoken texts joined by a space must equal the shown pair, which means both words are
		// spoken, in order.
		assertEquals(pair, String.join(" ", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList()));
		assertEquals("the second word waits behind the first", TextToSpeech.QUEUE_ADD, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getQueueMode());

		pairs.findViewById(R.id.RepeatButton).performClick();
		// An uppercase answer still scores as right, so case is ignored; the recognizer request
		// carries the pair as its prompt.
		assertEquals(pair, answer(pairs, Activity.RESULT_OK, pair.toUpperCase()).getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals("Giusto!", text(pairs, R.id.textResult));
		assertEquals("Prove: 1/10 | Giuste: 1", text(pairs, R.id.ParzialResultTextView));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(pairs.mediaPlayer).getState());

		shadowOf(pairs).clickMenuItem(R.id.info);
		IniziaActivityTest.infoShowsAndCloses();
		assertTrue(shadowOf(pairs).clickMenuItem(android.R.id.home));
		assertEquals(LogopedicSciSceMainActivity.class.getName(), NavUtils.getParentActivityIntent(pairs).getComponent().getClassName());
	}

	@Test
	public void answersFarOffOrWrongInEveryLetterAreWrongAndPairsCountOnce() {
		WordsActivityTest.installRecognizer();
		CoppieMinimeActivity pairs = open();
		// Starts the request directly instead of through the button; an answer holding only the
		// first word is wrong.
		pairs.RepeatWordOnClick(null);
		answer(pairs, Activity.RESULT_OK, text(pairs, R.id.textViewFirstWord));
		assertEquals("Sbagliato, riprova", text(pairs, R.id.textResult));
		pairs.RepeatWordOnClick(null);
		answer(pairs, Activity.RESULT_OK, shownPair(pairs));
		// A correct answer given on a repeat leaves the counters at one try and zero right, so
		// only the first answer for a pair is scored.
		assertEquals("a repeat is not counted", "Prove: 1/10 | Giuste: 0", text(pairs, R.id.ParzialResultTextView));
		for (int i = 1; i < 10; i++) {
			pairs.findViewById(R.id.NextWordButton).performClick();
			pairs.RepeatWordOnClick(null);
			// Each lowercase letter becomes x, so the length stays the same but no letter matches;
			// for example, "pane cane" becomes "xxxx xxxx".
			answer(pairs, Activity.RESULT_OK, shownPair(pairs).replaceAll("[a-z]", "x"));
			assertEquals("Sbagliato, riprova", text(pairs, R.id.textResult));
		}
		// The loop adds nine tries to the first one, making ten, and the score dialog that then
		// appears must show zero right.
		assertEquals("Giuste: 0", text(ShadowDialog.getLatestDialog(), R.id.nOkTesttextView));
	}

	@Test
	public void pairsDoNotRepeatUntilTheListIsUsedUp() {
		CoppieMinimeActivity pairs = open();
		List<String> list = WordListReader.readLines(pairs.getResources().openRawResource(R.raw.coppieminime));
		Set<String> drawn = new HashSet<>();
		// The pair shown at start already counts as drawn.
		drawn.add(shownPair(pairs));
		// With n lines there are n / 2 pairs, and one is already shown. For 10 lines, draws 1 to 4
		// must add new pairs, and draw 5 must repeat one because the list is used up.
		for (int i = 1; i <= list.size() / 2; i++) {
			StringBuilder first = new StringBuilder(), second = new StringBuilder();
			// takeWordPair fills the two builders instead of returning the words.
			pairs.takeWordPair(first, second);
			String pair = first + " " + second;
			assertTrue(pair, isPair(list, pair));
			assertEquals(i < list.size() / 2, drawn.add(pair));
		}
	}
}
