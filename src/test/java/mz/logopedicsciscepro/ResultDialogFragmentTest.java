/*
 * Checks which image the score dialog shows for a number of right answers out of ten; the counts
 * are passed as fragment arguments.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mz.logopedicscisce.R;

@RunWith(RobolectricTestRunner.class)
public class ResultDialogFragmentTest {

	@Test
	public void imageFollowsTheShareOfRightAnswers() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Worked through: 8 of 10 gives winner, 7 and 6 give welldone, 5 and 4 give smile, and 3
		// gives smile_triste, so each band's edge lies between neighbouring counts here.
		int[] right = {8, 7, 6, 5, 4, 3};
		int[] images = {R.drawable.winner, R.drawable.welldone, R.drawable.welldone, R.drawable.smile, R.drawable.smile, R.drawable.smile_triste};
		for (int i = 0; i < right.length; i++) {
			ResultDialogFragment score = new ResultDialogFragment();
			Bundle args = new Bundle();
			args.putInt("numtest", 10);
			args.putInt("oktest", right[i]);
			score.setArguments(args);
			// Every round shows a new fragment, and idling lets it appear so the latest dialog is
			// this one.
			score.show(activity.getFragmentManager(), null);
			shadowOf(Looper.getMainLooper()).idle();
			ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imageViewResult);
			assertEquals(right[i] + " of 10", images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
