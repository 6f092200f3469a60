/*
 * Robolectric tests for the word drill, plus helpers the other drill tests share. A speech
 * recognizer entry is registered with the package manager, and drills are opened through the pager
 * buttons. Each pending recognizer request is answered by feeding a result intent back to the
 * activity. The tests cover the shown word coming from its raw list, scoring and colours, the
 * rules for accepting an answer, drawing without repeats, the ten-try score dialog, recognizer
 * error codes and a device with no recognizer.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.WordListReader;
import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class WordsActivityTest {

	/** Plays the recognizer app and lets the feedback sounds load. */
	static void installRecognizer() {
		// A resolve entry for ACTION_RECOGNIZE_SPEECH lets the drill's lookup for a recognizer
		// succeed; nothing is ever started from these names.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "test.recognizer";
		info.activityInfo.name = "test.recognizer.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
		// Every media source gets a default MediaInfo, so the player can prepare and start the
		// feedback sounds instead of failing on an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Answers the recognizer's pending request with the given results. */
	static Intent answer(Activity activity, int resultCode, String... results) {
		// Consumes the most recent request started for a result; failing here means the activity
		// never asked the recognizer.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull("recognizer asked", asked);
		// The results go in, in the given order, as the EXTRA_RESULTS list a recognizer reports
		// its candidates in; with no results the list is empty.
		shadowOf(activity).receiveResult(asked.intent, resultCode, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results))));
		// Runs work posted by the result handler, such as the score dialog, before callers assert
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		// The request intent is returned so callers can check its prompt and language extras.
		return asked.intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Any list other than gla, cice or frasitateti falls through to the tongue-twister button.
	 */
	static WordsActivity openList(int listId) {
		LogopedicSciSceMainActivity pager = Robolectric.buildActivity(LogopedicSciSceMainActivity.class).setup().get();
		if (listId == R.raw.gla) pager.onClickGla(null);
		else if (listId == R.raw.cice) pager.onClickCeCi(null);
		else if (listId == R.raw.frasitateti) pager.onClickFrasiTaTeTi(null);
		else pager.onClickScioglilinguaTaTeTi(null);
		return Robolectric.buildActivity(WordsActivity.class, shadowOf(pager).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void drillShowsListWordAndScoresRecognizedAnswer() {
		installRecognizer();
		WordsActivity drill = openList(R.raw.gla);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Gla", drill.getSupportActionBar().getTitle());
		assertEquals(0xFFFF69B4, ((ColorDrawable) drill.findViewById(R.id.NextWordButton).getBackground()).getColor());
		String word = text(drill, R.id.word2repeat);
		assertTrue(WordListReader.readLines(drill.getResources().openRawResource(R.raw.gla)).contains(word));

		// The request's prompt is the shown word and its language is Italian; answering with that
		// exact word scores as right.
		Intent asked = answer(drill, Activity.RESULT_OK, word);
		assertEquals(word, asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
		assertEquals("it-IT", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
		assertEquals("Giusto!", text(drill, R.id.textResult));
		assertEquals(0xFF008000, ((TextView) drill.findViewById(R.id.textResult)).getCurrentTextColor());
		// Index 0 of getCompoundDrawables is the left drawable, so a right answer shows an icon
		// before the text.
		assertNotNull(((TextView) drill.findViewById(R.id.textResult)).getCompoundDrawables()[0]);
		assertEquals("Prove: 1/10 | Giuste: 1", text(drill, R.id.ParzialResultTextView));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(drill.player).getState());

		drill.findViewById(R.id.NextWordButton).performClick();
		// Next word starts a new request; "zzzz" is scored as wrong, so tries reach two while
		// right answers stay at one.
		answer(drill, Activity.RESULT_OK, "zzzz");
		assertEquals("Sbagliato, riprova", text(drill, R.id.textResult));
		assertEquals(0xFFFF0000, ((TextView) drill.findViewById(R.id.textResult)).getCurrentTextColor());
		assertEquals("Prove: 2/10 | Giuste: 1", text(drill, R.id.ParzialResultTextView));

		drill.findViewById(R.id.SpeachButton).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals(text(drill, R.id.word2repeat), shadowOf(tts).getLastSpokenText());

		assertTrue(shadowOf(drill).clickMenuItem(android.R.id.home));
		assertEquals(LogopedicSciSceMainActivity.class.getName(), NavUtils.getParentActivityIntent(drill).getComponent().getClassName());
		shadowOf(drill).clickMenuItem(R.id.info);
		IniziaActivityTest.infoShowsAndCloses();
		drill.findViewById(R.id.BackMainMenuButton).performClick();
		assertTrue(drill.isFinishing());
		// Clearing the finishing flag lets the same activity show that the close action also
		// finishes it.
		shadowOf(drill).resetIsFinishing();
		shadowOf(drill).clickMenuItem(R.id.closeAction);
		assertTrue(drill.isFinishing());
	}

	@Test
	public void checkAnswerNeedsTheKeyCloseLengthAndInPhrasesTheWords() {
		installRecognizer();
		WordsActivity words = openList(R.raw.cice);
		TextView shown = words.findViewById(R.id.word2repeat);
		// Setting the shown text fixes the target word, so the checks below don't depend on the
		// random draw.
		shown.setText("cena");
		// "cina" has the same four letters' length as "cena" but lacks ce, so it is wrong.
		answer(words, Activity.RESULT_OK, "cina");
		assertEquals("key ce missing", "Sbagliato, riprova", text(words, R.id.textResult));
		words.RepeatWordOnClick(null);
		// Results are tried in order: "cenare molto" (12 characters against 4) is skipped as too
		// long, and "cene" keeps ce at a close length, so it is accepted.
		answer(words, Activity.RESULT_OK, "cenare molto", "cene");
		assertEquals("first result too long is skipped", "Giusto!", text(words, R.id.textResult));

		WordsActivity phrases = openList(R.raw.frasitateti);
		((TextView) phrases.findViewById(R.id.word2repeat)).setText("Il gatto beve il latte");
		// Phrases are checked word by word: missing "gatto", "beve" and "latte" (three of five) is
		// wrong, while dropping one "il" below is still right.
		answer(phrases, Activity.RESULT_OK, "il matto deve il tatte");
		assertEquals("three words missing", "Sbagliato, riprova", text(phrases, R.id.textResult));
		phrases.RepeatWordOnClick(null);
		answer(phrases, Activity.RESULT_OK, "il gatto beve latte");
		assertEquals("Giusto!", text(phrases, R.id.textResult));

		WordsActivity twisters = openList(R.raw.scioglilinguatateti);
		((TextView) twisters.findViewById(R.id.word2repeat)).setText("Trentatre trentini entrarono a Trento tutti e trentatre trotterellando");
		// The digits 33 count as trentatre, so the phrase matches.
		answer(twisters, Activity.RESULT_OK, "33 trentini entrarono a Trento tutti e 33 trotterellando");
		assertEquals("33 read as trentatre", "Giusto!", text(twisters, R.id.textResult));
	}

	@Test
	public void wordsDoNotRepeatUntilTheListIsUsedUp() {
		// No recognizer is registered; the test uses only the word drawing.
		WordsActivity drill = openList(R.raw.gla);
		List<String> list = WordListReader.readLines(drill.getResources().openRawResource(R.raw.gla));
		Set<String> drawn = new HashSet<>();
		drawn.add(text(drill, R.id.word2repeat));
		// The shown word plus size - 1 draws must all differ and cover the list exactly, which
		// assumes the raw list has no duplicate lines. The next draw must still come from the
		// list, so drawing starts over instead of failing.
		for (int i = 1; i < list.size(); i++)
			assertTrue(drawn.add(drill.pickRandomWord()));
		assertEquals(new HashSet<>(list), drawn);
		assertTrue(list.contains(drill.pickRandomWord()));
	}

	@Test
	public void repeatIsNotCountedAndTenTriesShowTheScore() {
		installRecognizer();
		WordsActivity drill = openList(R.raw.gla);
		// Answers the request already pending from opening the drill.
		answer(drill, Activity.RESULT_OK, text(drill, R.id.word2repeat));
		drill.findViewById(R.id.RepeatButton).performClick();
		// A repeat asks for the same word again, and its right answer leaves the counter at one
		// try.
		answer(drill, Activity.RESULT_OK, text(drill, R.id.word2repeat));
		assertEquals("Prove: 1/10 | Giuste: 1", text(drill, R.id.ParzialResultTextView));
		// Nine wrong tries make ten, which brings up the score dialog and clears the running
		// counter.
		for (int i = 0; i < 9; i++) {
			drill.findViewById(R.id.NextWordButton).performClick();
			answer(drill, Activity.RESULT_OK, "zzzz");
		}
		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("Prove: 10", text(score, R.id.nTotalTestTextView));
		assertEquals("Giuste: 1", text(score, R.id.nOkTesttextView));
		assertEquals("Sbagliate: 9", text(score, R.id.nKOtextView));
		assertEquals("", text(drill, R.id.ParzialResultTextView));
	}

	@Test
	public void recognizerErrorsShowToastsAndNetworkErrorStopsAsking() {
		installRecognizer();
		WordsActivity drill = openList(R.raw.gla);
		// Each error code is paired with the toast at the same index.
		int[] codes = {RecognizerIntent.RESULT_NO_MATCH, RecognizerIntent.RESULT_CLIENT_ERROR,
				RecognizerIntent.RESULT_SERVER_ERROR, RecognizerIntent.RESULT_AUDIO_ERROR, RecognizerIntent.RESULT_NETWORK_ERROR};
		String[] toasts = {"Nessuna corrispondenza", "Errore del client", "Errore del server", "Errore audio", "Errore di rete"};
		for (int i = 0; i < codes.length; i++) {
			// The first request is pending from opening the drill; each later round needs a new
			// request from Repeat.
			if (i > 0) drill.RepeatWordOnClick(null);
			// Only the result code is passed, with no recognized text.
			answer(drill, codes[i]);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// After the network error, moving to the next word starts no recognizer request.
		drill.NextWordButtonOnClick(null);
		assertNull(shadowOf(drill).getNextStartedActivityForResult());
	}

	@Test
	public void withoutRecognizerTheScreenSaysSo() {
		// Without installRecognizer no activity resolves for speech recognition, so the drill only
		// shows a toast.
		WordsActivity drill = openList(R.raw.gla);
		assertEquals("Riconoscitore vocale non presente", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(drill).getNextStartedActivityForResult());
	}
}
