/*
 * Builds the app's information dialog from string resources whenever the fragment needs its
 * dialog.
 */
package mz.logopedicsciscepro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import mz.logopedicscisce.R;

/**
 * Shows the app's name and what it trains, with a button that closes the dialog.
 */
public class InfoDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With a null listener, AlertDialog's default behaviour makes the close button dismiss the
		// dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.info_text)
				.setPositiveButton(R.string.closeLabel, null)
				.create();
	}
}
