/*
 * Runs a speaking drill over a word list read from the raw resource whose id arrives in the
 * launching intent. It shows a random word, can read it aloud through text-to-speech, and sends
 * the user to the system speech recognizer to say it. Each recognition result comes back in
 * onActivityResult, where checkAnswer scores it by rules chosen by that same resource id, and the
 * running counts are updated with a sound and a coloured message. After ten counted attempts, when
 * voice mode is on, the counts go to a ResultDialogFragment and start again from zero. onCreate
 * must set up the views, the resource id and the word lists before the first word is asked,
 * because every later step reads them.
 */
package mz.logopedicsciscepro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.util.RandomUtils;
import app.util.SettingsStore;
import app.util.WordListReader;
import mz.logopedicscisce.R;

public class WordsActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

	
	private TextView wordText;
	private TextView partialResultText;
	private Button speechButton;
	private TextView resultText;
	private Button repeatButton;
	private Button nextButton;
	private Button backButton;
	
	/**
	 * Words not yet asked in the current pass; pickRandomWord removes words from it and refills it
	 * from allWords after the last one.
	 */
	private List<String> remainingWords = null;
	/**
	 * The full word list as read at start, kept unchanged so that each refill of remainingWords
	 * starts again from every word.
	 */
	private List<String> allWords;
	/**
	 * Attempts and correct answers in the current ten-attempt session; showResultsIfDone resets
	 * both to zero.
	 */
	private int testCount = 0;
	private int okCount = 0;
	private TextToSpeech tts;
	/**
	 * Cleared when the text-to-speech engine fails to start or lacks Italian; SpeechOnClick then
	 * does nothing.
	 */
	private boolean ttsReady = true;
	/**
	 * When false, askNextWord shows words without launching the recognizer. It turns false if no
	 * recognizer activity exists, if voice mode is off, or if a network error comes back.
	 */
	private boolean recognizerAvailable = true;
	/**
	 * Raw resource id of the word list; it also selects the button colours and title and the
	 * matching rules in checkAnswer.
	 */
	int wordsResId;
	boolean voiceEnabled = false;
	/**
	 * Set while the same word is being recognized again, so that result changes neither count;
	 * onActivityResult clears it after every callback.
	 */
	boolean repeatRequested = false;
	MediaPlayer player=null;
	ActionBar actionBar = null;
	
	
	/**
	 * Text-to-speech callback, run once the engine created in onCreate has started. On success it
	 * switches the engine to Italian; any failure hides the speech button and marks the engine
	 * unusable.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			try {
				int result = tts.setLanguage(Locale.ITALY);
				// Missing or unsupported language data leaves the engine running but unable to
				// speak Italian, so the button is hidden just as for a failed start.
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					Log.e("TTS", getResources().getString(R.string.msg_language_not_supported));
					speechButton.setEnabled(false);
					speechButton.setVisibility(View.INVISIBLE);
					this.ttsReady = false;
				}
			} catch (Exception e) {
				ttsReady = false;
				Log.e("TTS", "TTS SetLanguage Error:" + e.getMessage());
				Log.e("TTS", "TTS Corrupted in the Mobile Phone.");
				Toast.makeText(getApplicationContext(), getString(R.string.msg_tts_setlanguage_error),
						Toast.LENGTH_LONG).show();
			}

		} else {
			this.ttsReady = false;

			speechButton.setEnabled(false);
			speechButton.setVisibility(View.INVISIBLE);
			Log.e("TTS", getResources().getString(R.string.msg_tts_initialization_failed));

		}

	}

	/**
	 * Decides whether a recognition hypothesis matches the word on screen. It first picks a key
	 * syllable the answer must contain and whether the text is a phrase. It then scores the first
	 * hypothesis whose length is within two letters of the target: the answer passes if few target
	 * letters are missing (and, for phrases, few target words), or if few letters differ position
	 * by position.
	 */
	private boolean checkAnswer(final ArrayList<String> res) {

		boolean phraseMode = false;
		String phraseKey = "";
		boolean ok = true;

		// Read in its original case only to pick the key syllable; the loop reads the text again
		// in lowercase.
		String word2Recognize = wordText.getText().toString();

		switch (wordsResId) {
		// The key follows the syllable found in the target, and "ci" wins over "ce" when both
		// appear.
		case R.raw.cice: {

			if (word2Recognize.contains("ci")) {
				phraseKey = "ci";
			} else
				phraseKey = "ce";

		}
			break;
		case R.raw.frasitateti: {
			phraseMode = true;
		}
			break;
		case R.raw.frasiscisce: {
			phraseMode = true;
		}

		case R.raw.scioglilinguatateti: {
			phraseMode = true;

		}
			break;

		// Order matters: a word containing both "sci" and "sche" gets "sci", because the first
		// match in this chain is kept.
		case R.raw.scisceschische: {

			if (word2Recognize.contains("sci")) {
				phraseKey = "sci";
			} else if (word2Recognize.contains("sce")) {
				phraseKey = "sce";
			} else if (word2Recognize.contains("schi")) {
				phraseKey = "schi";
			} else
				phraseKey = "sche";
		}
			break;

		// The first match in ta, te, ti, to order wins, e.g. "patate" contains both "ta" and "te"
		// and gets "ta"; a word with none of the first four gets "tu".
		case R.raw.tatetitotu: {
			if (word2Recognize.contains("ta"))
				phraseKey = "ta";
			else if (word2Recognize.contains("te"))
				phraseKey = "te";
			else if (word2Recognize.contains("ti"))
				phraseKey = "ti";
			else if (word2Recognize.contains("to"))
				phraseKey = "to";
			else
				phraseKey = "tu";

		}
			break;

		case R.raw.gagegigogu: {
			if (word2Recognize.contains("ga"))
				phraseKey = "ga";
			else if (word2Recognize.contains("ge"))
				phraseKey = "ge";
			else if (word2Recognize.contains("gi"))
				phraseKey = "gi";
			else if (word2Recognize.contains("go"))
				phraseKey = "go";
			else
				phraseKey = "gu";
		}
			break;

		case R.raw.gla: {
			phraseKey = "gla";
		}
			break;

		case R.raw.gle: {
			phraseKey = "gle";
		}
			break;

		case R.raw.gli: {
			phraseKey = "gli";
		}
			break;

		case R.raw.glo: {
			phraseKey = "glo";
		}
			break;

		case R.raw.glu: {
			phraseKey = "glu";
		}
			break;

		case R.raw.gn: {
			phraseKey = "gn";
		}
			break;

		// Lists with no case here, such as the minimal pairs, keep the empty key, and every string
		// contains the empty string, so the key check never rejects them.
		default:
			break;
		}

		try {
			for (Iterator<String> it = res.iterator(); it.hasNext();) {

				String s = it.next();
				// I seguenti controlli vengono fatti sia per parole sia per
				// frasi

				s = convertNumbers(s);

				// Tratto erroneamente il numero 33, o meglio il riconoscitore
				// vocale riconosce illeggibile la parola trentatre.
				s = s.replaceAll("33", "trentatre");
				// Lowercasing comes after the digit replacements, which only produce lowercase
				// words.
				s = s.toLowerCase();
				// Read again on each pass because the target is stripped of spaces and punctuation
				// further down, and each hypothesis must be compared against the full text.
				word2Recognize = wordText.getText().toString().toLowerCase();
				word2Recognize = word2Recognize.replaceAll("33", "trentatre");

				// Per le frasi conto le parole della frase assenti nel
				// risultato del riconoscimento
				String[] targetWords = word2Recognize.split(" ");
				int missingWords = 0;
				// Target words are matched as substrings of the hypothesis while its spaces are
				// still in place, so a target word found inside a longer recognized word still
				// counts as present.
				if (phraseMode == true) {
					for (String ss : targetWords) {
						if (!s.contains(ss))
							missingWords++;

					}
				}

				// The hypothesis loses spaces and dots, and the target loses spaces, dots, ! and
				// ?, so only the letters are compared.
				s = s.replaceAll("[ .]", "");
				word2Recognize = word2Recognize.replaceAll("[! .?]", "");

				int lengthDiff = StrictMath.abs(s.length() - word2Recognize.length());
				// A length gap of 0 or 1 allows one positional difference and a gap of 2 allows
				// two; e.g. "gatto" against "gattino" has a gap of 2.
				int maxError = lengthDiff <= 1 ? 1 : 2;

				// Se la differenza tra lunghezza del suono riconosciuto e
				// quello inserito é maggiore di due lettere, ad alta
				// probabilit'a si tratta di errore di riconoscimento vocale:
				// passo subito alla prossima prova
				if (lengthDiff > 2)
					continue;

				// Controllo che ci sia la parola chiave nel risultato del
				// riconoscimento. Se manca dico subito che é sbagliata
				if (!s.contains(phraseKey))
					return false;

				// errorCount: lettere diverse nella stessa posizione
				// missingCount: lettere del suono inserito assenti nel suono
				// riconosciuto
				int errorCount = 0;
				int missingCount = 0;
				// errorCount counts positions where both strings have a letter and the letters
				// differ; missingCount counts target letters found nowhere in the hypothesis.
				for (int i = 0; i < word2Recognize.length(); i++) {

					if ((i) < s.length()) {
						if (word2Recognize.charAt(i) != s.charAt(i)) {
							errorCount++;
						}

					}
					String s1 = word2Recognize.substring(i, i + 1);

					if (!s.contains(s1))
						missingCount++;

				}

				// Worked example: target "gatto", heard "gatti": the gap is 0, so maxError is 1;
				// errorCount is 1 (o against i) and missingCount is 1 (no o), so the answer passes
				// on both counts. With the scisceschische list, "scimmia" heard as "simmia" fails
				// earlier, because the hypothesis lacks the key "sci".
				ok = (missingCount <= 2 && (!phraseMode || missingWords <= 2))
						|| errorCount <= maxError;
				// Only the first hypothesis within the length limit is scored; later ones are
				// never looked at.
				return ok;
			}
			// Reached when every hypothesis differs in length from the target by more than two
			// letters.
			return false;

		} catch (Exception e) {
		}

		return ok;
	}

	public void BackMainMenuOnClick(View view) {
		this.finish();
	}

	/**
	 * Shows a fresh word and, if the recognizer is usable, opens it for that word; otherwise the
	 * word counts as an attempt at once.
	 */
	private void askNextWord() {

		wordText.setText(pickRandomWord());
		if (recognizerAvailable)
		{
			try {
				// Blocks the calling thread for half a second before the recognizer opens; an
				// interrupt only cuts the pause short.
				Thread.sleep(500);
			} 
			catch (InterruptedException e) {
			}
			startRecognition();
		}
		else
		{
			// Without a recognizer, each word shown counts as an attempt with no point; the result
			// dialog still appears at ten if voice mode is on, as happens after a network error.
			testCount++;
			showResultsIfDone();
		}

	}

	/**
	 * Sets the action bar title and one background colour for all four buttons from the word list
	 * id, with black text on them; ids not listed keep blue and an empty title. It must run after
	 * the buttons are looked up in onCreate.
	 */
	private void updateButtonStyle() {
		int highcontrast = 0;
		int phraseBackground = ContextCompat.getColor(getApplicationContext(),
				R.color.Blue);

		String logoTitle = "";
		highcontrast = ContextCompat.getColor(getApplicationContext(),
				R.color.Black);

		switch (wordsResId) {
		case R.raw.coppieminime: {
			phraseBackground = ContextCompat
					.getColor(getApplicationContext(), R.color.LightGoldenrodYellow);
			logoTitle = getResources().getString(R.string.coppieminime_button);
		}

			break;

		case R.raw.cice: {

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.BlueViolet);
			logoTitle = getResources().getString(R.string.ceci_button);
		}
			break;
		case R.raw.frasitateti: {
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.MistyRose);
			logoTitle = getResources()
					.getString(R.string.frasitateti_button);
		}
			break;
		case R.raw.frasiscisce: {
			logoTitle = getResources().getString(R.string.frasiscisce_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.Yellow);

		}
			break;

		case R.raw.scioglilinguatateti: {
			logoTitle = getResources().getString(
					R.string.scioglilinguatatetitotu_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.GhostWhite);
		}
			break;

		case R.raw.scisceschische: {
			logoTitle = getResources().getString(
					R.string.scisceschische_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.Red);
		}
			break;

		case R.raw.tatetitotu: {
			logoTitle = getResources().getString(R.string.tateti_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.Green);
		}
			break;

		case R.raw.gagegigogu: {
			logoTitle = getResources().getString(R.string.gagegi_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.Cyan);
		}
			break;

		case R.raw.gla: {
			logoTitle = getResources().getString(R.string.gla_button);
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.HotPink);
		}
			break;

		case R.raw.gle: {
			logoTitle = getResources().getString(R.string.gle_button);
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.HotPink);
		}
			break;

		case R.raw.gli: {
			logoTitle = getResources().getString(R.string.gli_button);
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.HotPink);
		}
			break;

		case R.raw.glo: {
			logoTitle = getResources().getString(R.string.glo_button);
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.HotPink);
		}
			break;

		case R.raw.glu: {
			logoTitle = getResources().getString(R.string.glu_button);

			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.HotPink);
		}
			break;

		case R.raw.gn: {
			logoTitle = getResources().getString(R.string.gn_button);
			phraseBackground = ContextCompat.getColor(getApplicationContext(),
					R.color.Gray);
		}
			break;

		default:
			break;
		}

		if (this.actionBar != null) this.actionBar.setTitle(logoTitle);

		this.speechButton.setBackgroundColor(phraseBackground);
		this.repeatButton.setBackgroundColor(phraseBackground);
		this.nextButton.setBackgroundColor(phraseBackground);
		this.backButton.setBackgroundColor(phraseBackground);

		// Faccio apparire il tutto un po' piu' scuro, "bastardato" loffio, per
		// far
		// risaltare il testo
		this.speechButton.setTextColor(highcontrast);
		this.repeatButton.setTextColor(highcontrast);
		this.nextButton.setTextColor(highcontrast);
		this.backButton.setTextColor(highcontrast);

	}

	public void NextWordButtonOnClick(View view) {
		askNextWord();
	}

	/**
	 * Recognizes the same word again; the flag keeps this outcome out of both counts.
	 */
	public void RepeatWordOnClick(View view) {
		this.repeatRequested = true;
		startRecognition();
	}

	/**
	 * Reads the shown word aloud, and QUEUE_FLUSH drops any speech still queued. API 21 and later
	 * take the four-argument speak; older releases take the three-argument one.
	 */
	@SuppressWarnings("deprecation")
	public void SpeechOnClick(View view) {

		// Skipped when the engine was never created, failed to start, or lacks Italian.
		if (!this.ttsReady || tts == null)
			return;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)

			tts.speak(wordText.getText().toString(),
				TextToSpeech.QUEUE_FLUSH, null, null);
		else 
			tts.speak(wordText.getText().toString(),
					TextToSpeech.QUEUE_FLUSH, null);
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Replaces a single digit with spaces on both sides by its Italian word and drops both spaces,
	 * e.g. "ho 3 anni" becomes "hotreanni". A digit at the start or end of the text, or one that
	 * is part of a longer number, is left as it is.
	 */
	String convertNumbers(String s) {

		s = s.replaceAll(" 1 ", "uno");
		s = s.replaceAll(" 2 ", "due");
		s = s.replaceAll(" 3 ", "tre");
		s = s.replaceAll(" 4 ", "quattro");
		s = s.replaceAll(" 5 ", "cinque");
		s = s.replaceAll(" 6 ", "sei");
		s = s.replaceAll(" 7 ", "sette");
		s = s.replaceAll(" 8 ", "otto");
		s = s.replaceAll(" 9 ", "nove");
		s = s.replaceAll(" 0 ", "zero");

		return s;
	}

	/**
	 * Asks the package manager which activities handle a speech recognition intent; if there are
	 * none, it shows a warning and moves askNextWord to the path without a recognizer.
	 */
	public void checkVoiceRecognizer() {
		// check voice recognition is present
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.msg_voice_recognizer_not_present), Toast.LENGTH_SHORT).show();
			this.recognizerAvailable = false;
		}
	}

	/**
	 * Opens the system recognizer with the current word as the prompt, the language taken from a
	 * string resource, and a request for a single hypothesis. The answer arrives in
	 * onActivityResult under request code 1001; if launching throws, a toast reports an audio
	 * error instead.
	 */
	public void startRecognition() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, wordText.getText().toString());
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getResources().getString(R.string.setting_local_language_to_use));
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			startActivityForResult(intent, 1001);
		}
		catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.mag_system_audio_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Removes a random word from the pool so that no word repeats within a pass; the last word is
	 * taken directly and the pool is refilled from allWords. For [a, b, c], picking b leaves [a,
	 * c], then a leaves [c], then c is returned and the pool is [a, b, c] again. An empty list
	 * makes get(0) throw.
	 */
	String pickRandomWord() {
		String word;
		if (remainingWords.size() > 1) {
			int idx = RandomUtils.randomInt(0, remainingWords.size() - 1);
			word = remainingWords.get(idx);
			remainingWords.remove(idx);
		} else {
			word = remainingWords.get(0);
			remainingWords.clear();
			remainingWords = new ArrayList<String>(allWords);
		}
		return word;
	}

	/**
	 * At exactly ten counted attempts, and with voice mode on, shows the score dialog and starts a
	 * new session with both counts and the progress line cleared.
	 */
	public void showResultsIfDone() {
		// The same 10 is written again in the progress text in onActivityResult, so the two must
		// change together.
		int NUMBER_OF_TEST = 10;
		if (testCount == NUMBER_OF_TEST && this.voiceEnabled) {
		// 	Display Result dialog.
			ResultDialogFragment resultDlg = new ResultDialogFragment();
			Bundle args = new Bundle();
			args.putInt("numtest",NUMBER_OF_TEST);
			args.putInt("oktest",okCount);
			resultDlg.setArguments(args );
			// Uses the framework fragment manager because ResultDialogFragment extends
			// android.app.DialogFragment.
			resultDlg.show(this.getFragmentManager(), null);
			okCount = 0;
			testCount = 0;
			partialResultText.setText("");
		}
	}

	/**
	 * Handles the recognizer's answer. On success it counts the attempt, scores it, shows a green
	 * or red message with an icon, plays a cheer or a groan if audio is on, and refreshes the
	 * progress line; error codes only raise a toast. Whatever the code, each call clears the
	 * repeat flag and checks whether the session is complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) { // SUCCESSFUL
				
				// The attempt is counted before the hypotheses are checked, so an empty result
				// list still uses up an attempt without a point.
				if (this.repeatRequested == false) this.testCount++;
				
				ArrayList<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (! res.isEmpty()) {
					boolean ok = checkAnswer(res);
					if ( ok) {
						
						if (this.repeatRequested == false) this.okCount++;
						resultText.setText(getResources().getString(R.string.msg_answer_OK));
						resultText.setTextColor(ContextCompat.getColor(getApplicationContext(),
								R.color.Green));
						Drawable img = ContextCompat.getDrawable(this,
								R.drawable.ic_emoticon_white_24dp);
						img.setBounds(0, 0, img.getIntrinsicWidth(),
								img.getIntrinsicHeight());
						resultText.setCompoundDrawables(img, null, null, null);
						player=MediaPlayer.create(this, R.raw.uahoo);
					} 

					else {
						player=MediaPlayer.create(this, R.raw.ohnoo);
						resultText.setText(getResources().getString(R.string.msg_answer_KO));
						resultText.setTextColor(ContextCompat.getColor(getApplicationContext(),
								R.color.Red));
						Drawable img = ContextCompat.getDrawable(this,
								R.drawable.ic_emoticon_sad_white_24dp);
						img.setBounds(0, 0, img.getIntrinsicWidth(),
								img.getIntrinsicHeight());
						resultText.setCompoundDrawables(img, null, null, null);
					}
					
					// The audio setting is read again on each result, so a change made in
					// OptionsActivity takes effect at once; MediaPlayer.create can return null,
					// hence the null checks.
					if( ((Boolean) SettingsStore.load(this,
							"audio_setting")).booleanValue() == true )
					{ 
						
						if (player != null) {
						// The player releases itself when the clip ends; with audio off it is
						// released without playing.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				            @Override
				            public void onCompletion(MediaPlayer mp) {
				            	mp.release();
				            }
				        });
						player.start();
						}
					} else if (player != null) {
						player.release();
					}

					// Example: after 4 attempts with 3 correct, the line shows the total label,
					// "4/10 | ", then the correct label and "3".
					partialResultText.setText(getResources().getString(R.string.numTestTot) + this.testCount + "/"
							+ String.valueOf(10) + " | "+ getResources().getString(R.string.numTestOk) + String.valueOf(
									this.okCount));
				}
			} else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
				showToast(getResources().getString(R.string.msg_audio_error));
			} else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
				showToast(getResources().getString(R.string.msg_client_error));
			} else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
				// A network error turns recognition off for the rest of this activity, so later
				// words go through the path in askNextWord that needs no recognizer.
				recognizerAvailable = false;
				showToast(getResources().getString(R.string.msg_network_error));
			} else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
				showToast(getResources().getString(R.string.msg_no_match));
			} else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
				showToast(getResources().getString(R.string.msg_server_error));
			}
		}
		this.repeatRequested = false;
		showResultsIfDone();
		
	}

	/**
	 * Sets up the action bar, the recognizer check, the text-to-speech engine and the views, then
	 * reads the launch extras: the word list id, voice mode and whether to hide the repeat button.
	 * It loads the list and asks the first word; with no extras it finishes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_words);
		
		try {
			actionBar = getSupportActionBar();
			if (actionBar != null)
				actionBar.setDisplayHomeAsUpEnabled(true);

			// Voice checks.
			checkVoiceRecognizer();
			// The activity is its own init listener, so onInit runs once the engine is ready.
			tts = new TextToSpeech(this, this);
			
			// Set language.
			tts.setLanguage(Locale.ITALIAN);
			wordText = findViewById(R.id.word2repeat);
			partialResultText = findViewById(R.id.ParzialResultTextView);
			speechButton = findViewById(R.id.SpeachButton);
			resultText = findViewById(R.id.textResult);
			repeatButton = findViewById(R.id.RepeatButton);
			nextButton = findViewById(R.id.NextWordButton);
			backButton = findViewById(R.id.BackMainMenuButton);
			
			testCount=0;
			okCount=0;
			
			Bundle extras = getIntent().getExtras();
			
			if (extras != null) {
				wordsResId = extras.getInt("RESFILE2OPEN");
				// Needs the buttons looked up just above.
				updateButtonStyle();
				InputStream inputStream = getResources().openRawResource(wordsResId);
				
				this.voiceEnabled = extras.getBoolean("VOICERECOGNIZERENABLE");
				// Turning voice mode off also turns the recognizer off, so words are shown without
				// listening.
				if (this.voiceEnabled == false)	
					this.recognizerAvailable = false;

				// Only the presence of the key matters, not its value.
				if (extras.containsKey("NOTREPEATTHEWORD") == true)
				{
					repeatButton.setVisibility(View.GONE);
				}
			
				remainingWords = WordListReader.readLines(inputStream);
					// A separate copy, so removing words from the pool never changes the list used
					// for refills.
					allWords = new ArrayList<String>(
						remainingWords);
				askNextWord();
			}
			else
			{
				this.finish();
			}
		} catch (Exception e) {
			
			// Any failure during setup shows this toast and leaves the activity open.
			Toast.makeText(this, getResources().getString(R.string.mag_system_audio_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_words, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Don't forget to shutdown!;
		super.onDestroy();
		// Stops any speech and frees the engine so it does not outlive the activity.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			Log.d("TTS", "TTS Destroyed");
		}
	}

	/**
	 * Up goes to the parent activity through NavUtils, info shows a dialog, settings opens
	 * OptionsActivity and returns the superclass result, and close and exit finish the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean res = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.info: {
			InfoDialogFragment infoFragment = new InfoDialogFragment();
			infoFragment.show(this.getFragmentManager(), null);
			break;
		}
		
		case R.id.settings: {
			startActivity(new Intent(this, OptionsActivity.class));
			res = super.onOptionsItemSelected(item);
			break;
		}

		case R.id.closeAction:
		case R.id.exit: {
			finish();
			res = true;
			break;
		}
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;

	}

}
