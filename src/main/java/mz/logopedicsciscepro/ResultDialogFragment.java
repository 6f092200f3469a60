/*
 * Shows the end-of-session score as a dialog: the total, correct and wrong counts, and a picture
 * matching the share of correct answers. The two counts come from the argument bundle in onCreate,
 * which runs before onCreateDialog reads them to fill the view and pick the picture.
 */
package mz.logopedicsciscepro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mz.logopedicscisce.R;

public class ResultDialogFragment extends DialogFragment {

	ImageView resultImage;
	int numTest,okTest;

	/**
	 * The share of correct answers picks the picture: 0.8 and up gives winner, 0.6 up to 0.8 gives
	 * welldone, 0.4 up to 0.6 gives smile, and anything lower gives smile_triste.
	 */
	private void updateResultImage() {

		// Float division, e.g. 7 of 10 gives 0.7 and the welldone picture; with both counts at 0
		// the result is NaN, every comparison fails and the sad picture is used.
		float c = (float) okTest / numTest;

		if (c>= 0.800F)
			resultImage.setImageResource(R.drawable.winner);
		else if (c< 0.800F && c>= 0.600F)
			resultImage.setImageResource(R.drawable.welldone);
		else if (c < 0.600F && c  >= 0.400F)
			resultImage.setImageResource(R.drawable.smile);
		else
			resultImage.setImageResource(R.drawable.smile_triste);

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must be set before the fragment is shown; a missing key reads as 0.
		numTest = getArguments().getInt("numtest");
		okTest = getArguments().getInt("oktest");
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View v = inflater.inflate(R.layout.dialog_results, null);

		resultImage = v.findViewById(R.id.imageViewResult);
		TextView numTestResult = v.findViewById(R.id.nTotalTestTextView);
		// Each label keeps its text from the layout and gets the number appended to it.
		numTestResult.setText(numTestResult.getText()
				+ String.valueOf(numTest));
		numTestResult = v.findViewById(R.id.nOkTesttextView);
		numTestResult.setText(numTestResult.getText()
				+ String.valueOf(okTest));
		numTestResult = v.findViewById(R.id.nKOtextView);
		// The wrong count is derived, e.g. 10 tests with 7 correct shows 3.
		numTestResult.setText(numTestResult.getText()
				+ String.valueOf(numTest - okTest));

		// This must run after resultImage is looked up above, since it writes the picture into it.
		updateResultImage();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		builder.setView(v)
				// Add action buttons
				.setPositiveButton(
						getResources().getString(R.string.closeLabel),
						new DialogInterface.OnClickListener() {
							// The button only closes the dialog, which an AlertDialog button does
							// on its own.
							@Override
							public void onClick(DialogInterface dialog, int id) {
								

							}
						});

		return builder.create();
	}
}
