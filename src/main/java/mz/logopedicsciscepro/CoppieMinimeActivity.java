/*
 * Runs a word-pair drill: each pair from a raw word list is shown in two text views, can be spoken
 * by the Italian text-to-speech engine, and is repeated to the system speech recognizer.
 * takeWordPair draws pairs from remainingWords, refilling it from allWords, and nextWordPair turns
 * each pair into currentPrompt. onActivityResult scores the recognizer's matches against
 * currentPrompt with isAnswerCorrect and shows the verdict. Only the first result per pair counts,
 * and ten counted attempts open the summary dialog in showTestResults.
 */
package mz.logopedicsciscepro;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mz.logopedicscisce.R;
import app.util.RandomUtils;
import app.util.SettingsStore;
import app.util.WordListReader;

public class CoppieMinimeActivity extends AppCompatActivity implements
		TextToSpeech.OnInitListener {

	ActionBar actionBar = null;

	/**
	 * Consecutive entries at indexes 2k and 2k+1 form one pair; takeWordPair removes pairs from
	 * this list and replaces it with a fresh copy of allWords after the last one.
	 */
	private List<String> remainingWords = null;
	private List<String> allWords;
	private TextView firstWordView;
	private TextView secondWordView;
	private Button startSpeechButton;
	private TextView partialResultView;
	private TextToSpeech tts;
	/**
	 * Cleared by onInit when the engine fails or lacks Italian data; SpeechOnClick then returns at
	 * once.
	 */
	private boolean ttsEnabled = true;

	// Network availability for Speech-to-Text
	private boolean networkAvailable = true;

	// Test results management
	private int testCount = 0;
	/**
	 * correctCount and testCount above hold the current round of ten: counted attempts and how
	 * many of them were right; showTestResults zeroes both.
	 */
	private int correctCount = 0;
	private TextView resultView;
	/**
	 * Tries the recognized strings in order and decides on the first whose stripped length is
	 * within 2 of the prompt's, returning false if none is. For that match, count is the number of
	 * prompt words not found in it as substrings, errors the number of positions where the two
	 * stripped strings differ, and notWord the number of prompt characters absent from the answer.
	 */
	private boolean isAnswerCorrect(ArrayList<String> matches) {
		String correctAnswer =  currentPrompt;
		boolean isOk = true;
		try {

			for (String realAnswer : matches) {
				realAnswer = numbersToItalian(realAnswer);
				realAnswer = realAnswer.toLowerCase();
				correctAnswer = currentPrompt.toLowerCase();

				String[] correctAnswerWords = correctAnswer.split(" ");
				int count = 0;
				for (String s : correctAnswerWords) {
					if (realAnswer.contains(s) == false) {
						count++;
					}
				}

				realAnswer = realAnswer.replaceAll("[ .]", "");
				correctAnswer = correctAnswer.replaceAll("[! .?]", "");
				// maxErrors is the budget of mismatched positions: 1 when stripped lengths differ by
				// at most 1, otherwise 2.
				int maxErrors = 1;
				if (StrictMath.abs(realAnswer.length() - correctAnswer.length()) <= maxErrors) {
					maxErrors = 1;
				} else {
					maxErrors = 2;
				}

				// A match more than 2 characters longer or shorter is skipped and the next one
				// tried; the first match within range returns a verdict either way.
				if (StrictMath.abs(realAnswer.length() - correctAnswer.length()) <= 2) {
					if (realAnswer.contains("") == false) {
						return false;
					} else {
						int errors = 0;
						int notWord = 0;

						for (int i = 0; i < correctAnswer.length(); i++) {
							if (i < realAnswer.length() && correctAnswer.charAt(i) != realAnswer.charAt(i)) {
								errors++;
							}
							// t is the prompt character at i; each one missing from the answer
							// counts toward notWord.
							String t = correctAnswer.substring(i, i + 1);
							if (realAnswer.contains(t) == false) {
								notWord++;
							}
						}

						// se contenuto parola la considero corretta solo
						// poco error anche distanza non troppo
						if (notWord <= 2 && count == 0) {
							// Passes when every prompt word occurs in the answer and at most two
							// prompt characters are missing from it. Otherwise position mismatches
							// decide: for prompt "pane cane" and match "pane cani", count is 1,
							// but the stripped strings differ only in the last character, so
							// errors is 1, within maxErrors 1, and the answer passes.
							return true;
						} else if (errors <= maxErrors) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
			// no recognized answer close enough in length
			return false;
		} catch (Exception ex) {
		}
		return isOk;
	}

	/*
	 * Picks two words from list and writes them in textViews above. Creates
	 * the prompt string which is used by the voice recognizer
	 */
	private void nextWordPair() {
		StringBuilder firstWord = new StringBuilder("");
		StringBuilder secondWord = new StringBuilder("");
		takeWordPair(firstWord, secondWord);
		firstWordView.setText(firstWord);
		secondWordView.setText(secondWord);
		// The lowercased pair is both the prompt shown by the recognizer and the reference
		// isAnswerCorrect compares with.
		currentPrompt = firstWord.toString().toLowerCase() + " " + secondWord.toString().toLowerCase();
		answered = false;
	}

	public void BackMainMenuOnClick(View view) {
		finish();
	}

	public void NextWordButtonOnClick(View v) {
		nextWordPair();
	}

	/**
	 * Runs the recognizer again for the same pair; after the first result answered is true, so
	 * retries change the verdict shown but not the score.
	 */
	public void RepeatWordOnClick(View view) {
		startVoiceRecognition();
	}

	public void SpeechOnClick(View v) {
		// Speaks the first word, then queues a 250 ms pause and the second word behind it, so the
		// first is spoken whole and the calling thread never waits.
		if (!ttsEnabled || tts == null   ) return;
		if (ttsEnabled ){
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				tts.speak(firstWordView.getText()
						.toString(), TextToSpeech.QUEUE_FLUSH, null, null);
			}else{
				tts.speak(firstWordView.getText()
						.toString(), TextToSpeech.QUEUE_FLUSH, null);
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			tts.playSilentUtterance(250L, TextToSpeech.QUEUE_ADD, null);
			tts.speak(secondWordView.getText()
					.toString(), TextToSpeech.QUEUE_ADD, null, null);
		}else{
			tts.playSilence(250L, TextToSpeech.QUEUE_ADD, null);
			tts.speak(secondWordView.getText()
					.toString(), TextToSpeech.QUEUE_ADD,null);
		}
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Selects two words from wordlist Doesn't give same word twice in a row
	 * (even if it turns up randomly)
	 */
	private String currentPrompt = "";
	void takeWordPair(StringBuilder firstWord, StringBuilder secondWord) {
		// With 4 or more entries left, a random pair is taken and removed; with 2 or 3, the first
		// two entries are taken and the list is refilled, so the last pair of a cycle is never
		// drawn at random.
		if (1 < (remainingWords.size() /2 )) {
			int randomIndex = RandomUtils.randomInt(0, remainingWords.size()-1);
			// An odd index is moved down by one so the pick always starts a pair; with 8 entries,
			// a pick of 5 becomes 4 and yields entries 4 and 5.
			if (randomIndex > 0 && randomIndex % 2 != 0 ){
				randomIndex = randomIndex -1;
			}
			firstWord.append(remainingWords.get(randomIndex));
			// This check fails only when the list has an odd length and its last index is picked;
			// secondWord then stays empty and nothing is removed.
			if ((randomIndex+1) < remainingWords.size()) {
				secondWord.append(remainingWords.get(randomIndex + 1));
				// The same index is removed twice because the first removal shifts the partner
				// word down into it.
				remainingWords.remove(randomIndex);
				remainingWords.remove(randomIndex);
			}

		}
		// last word pair -> revert to original list
		else {
			firstWord.append(remainingWords.get(0));
			secondWord.append(remainingWords.get(1));

			remainingWords.clear();
			remainingWords = new ArrayList<String>(allWords);
		}
	}

	/* Some words are spoken as numbers, replace them with words */
	String numbersToItalian(String input) {
		// A digit is replaced only with a space on each side, and both spaces go with it: "ho 3
		// gatti" becomes "hotregatti". A digit at the start or end of the string is left alone;
		// isAnswerCorrect drops spaces later anyway.
		return input.replaceAll(" 1 ", "uno").replaceAll(" 2 ", "due")
				.replaceAll(" 3 ", "tre").replaceAll(" 4 ", "quattro")
				.replaceAll(" 5 ", "cinque").replaceAll(" 6 ", "sei")
				.replaceAll(" 7 ", "sette").replaceAll(" 8 ", "otto")
				.replaceAll(" 9 ", "nove").replaceAll(" 0 ", "zero");

	}

	/* Voice recognition */

	private static final int REQUEST_CODE = 1001;

	/**
	 * Asks the system recognizer for a single result in the language named by a string resource,
	 * showing currentPrompt; the result arrives in onActivityResult under REQUEST_CODE. If no
	 * recognizer can be launched, a toast is shown instead.
	 */
	public void startVoiceRecognition() {
		try {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass()
					.getPackage().getName());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, currentPrompt);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getResources()
					.getString(R.string.setting_local_language_to_use));
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
			startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.mag_system_audio_error), Toast.LENGTH_SHORT).show();
		}
	}

	// Shows test results after 10 question
	public void showTestResults() {
		// Only an exact 10 triggers; testCount grows by at most one per onActivityResult call,
		// which ends here, so the value cannot step past 10.
		if (testCount == 10) {
			ResultDialogFragment resultFragment = new ResultDialogFragment();
			Bundle args = new Bundle();
			args.putInt("numtest", 10);
			args.putInt("oktest", correctCount);
			resultFragment.setArguments(args);
			resultFragment.show(getFragmentManager(), null);
			correctCount = 0;
			testCount = 0;
			partialResultView.setText("");
		}
	}
	boolean answered = false;
	MediaPlayer mediaPlayer = null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE) {
			// Compare the recognized matches to the given word pair
				
			if (resultCode == RESULT_OK) {
				// The attempt is counted before the answer is checked, so a wrong first try still
				// uses up one of the ten.
				if (answered == false) testCount++;
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (!matches.isEmpty()) {
					// View
					if (isAnswerCorrect(matches)) {
						if (answered == false) correctCount++;
						resultView.setText(getResources().getString(R.string.msg_answer_OK));
						resultView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Green));

						Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_emoticon_black_24dp);
						img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
						resultView.setCompoundDrawables(img, null, null, null);
						mediaPlayer = MediaPlayer.create(this, R.raw.uahoo);
					} else {
						mediaPlayer = MediaPlayer.create(this, R.raw.ohnoo);
						resultView.setText(getResources().getString(R.string.msg_answer_KO));
						resultView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Red));

						Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_emoticon_sad_black_24dp);

						img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
						resultView.setCompoundDrawables(img, null, null, null);
					}
					// load gives Boolean true when no setting was ever saved, so sounds play by
					// default.
					boolean playSound = (boolean) SettingsStore.load(this, "audio_setting");

					// A started player releases itself on completion; one that will not play is
					// released at once.
					if (playSound && mediaPlayer != null){
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mediaPlayer.start();
					} else if (mediaPlayer != null) {
						mediaPlayer.release();
					}

					partialResultView.setText(getResources().getString(R.string.numTestTot) + testCount + "/" + String.valueOf(10)
					+ " | " + getResources().getString(R.string.numTestOk) + String.valueOf(correctCount));

				}
			} else if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
				showToast(getResources().getString(R.string.msg_audio_error));
			} else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
				showToast(getResources().getString(R.string.msg_client_error));
			} else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
				networkAvailable = false;
				showToast(getResources().getString(R.string.msg_network_error));
			} else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
				showToast(getResources().getString(R.string.msg_no_match));
			} else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
				showToast(getResources().getString(R.string.msg_server_error));
			}
		}
		// Set after every result, errors and cancellations included, so later results for the same
		// pair leave testCount and correctCount unchanged.
		this.answered = true;
		showTestResults();
	}

	/* Lifecycle of the VoiceRecognizer activity */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coppieminime);

		setTitle(getResources().getString(R.string.title_coppie_minime));
		actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.title_coppie_minime));
		}
		tts = new TextToSpeech(this, this);
		firstWordView = findViewById(R.id.textViewFirstWord);
		secondWordView = findViewById(R.id.textViewSecondWord);
		startSpeechButton = findViewById(R.id.SpeachButton);
		partialResultView = findViewById(R.id.ParzialResultTextView);
		resultView = findViewById(R.id.textResult);

		remainingWords = WordListReader.readLines(getResources().openRawResource(R.raw.coppieminime));
		allWords = new ArrayList<String>(remainingWords);

		nextWordPair();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present
		this.getMenuInflater().inflate(R.menu.activity_words, menu);
		return true;
	}

	/**
	 * Releasing Memory for TTS
	 */
	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			Log.d("TTS", "TTS Destroyed");
		}
		super.onDestroy();
	}

	/**
	 * Initialize TTS Engine
	 */
	public void onInit(int status) {
		// Every failure clears ttsEnabled; the failed-init and missing-language paths also disable
		// and hide the speak button, while the exception path shows only a toast.
		if (tts != null) {
			if (status == TextToSpeech.SUCCESS) {
				try {
					int result = tts.setLanguage(Locale.ITALY);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						Log.e("TTS",
								getResources().getString(
										R.string.msg_language_not_supported));
						startSpeechButton.setEnabled(false);
						startSpeechButton.setVisibility(View.INVISIBLE);
						Toast.makeText(getApplicationContext(),
								getString(R.string.msg_language_not_supported),
								Toast.LENGTH_LONG).show();
						ttsEnabled = false;
					}
				} catch (Exception e) {
					ttsEnabled = false;
					Log.e("TTS", "TTS SetLanguage Error:" + e.getMessage());
					Log.e("TTS", "TTS Corrupted in the Mobile Phone.");
					Toast.makeText(getApplicationContext(),
							getString(R.string.msg_tts_setlanguage_error),
							Toast.LENGTH_LONG).show();
				}
			} else {
				ttsEnabled = false;
				startSpeechButton.setEnabled(false);
				startSpeechButton.setVisibility(View.INVISIBLE);
				Log.e("TTS",
						getResources().getString(
								R.string.msg_tts_initialization_failed));
			}
		} else {
			ttsEnabled = false;
			startSpeechButton.setEnabled(false);
			startSpeechButton.setVisibility(View.INVISIBLE);
			Log.e("TTS",
					getResources().getString(
							R.string.msg_tts_initialization_failed));
		}
	}

	/**
	 * Event Handler for Different menu items selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// settings and unknown items return the superclass result, home navigates to the parent
		// activity declared for this one, and info, exit and close report the event as handled.
		switch (item.getItemId()) {

		case R.id.settings:
			startActivity(new Intent(this,
					OptionsActivity.class));
			return super.onOptionsItemSelected(item);
		case R.id.info:
			InfoDialogFragment infoFragment = new InfoDialogFragment();
			infoFragment.show(getFragmentManager(), null);
			break;
		case  R.id.exit:
		case R.id.closeAction:
			finish();
			break;
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
}
