/*
 * Checks that the demo screen's only button, labelled Termina, finishes the activity when clicked.
 */
package mz.logopedicsciscepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubActivityDemoTest {

	@Test
	public void itsOneButtonClosesIt() {
		SubActivityDemo demo = Robolectric.buildActivity(SubActivityDemo.class).setup().get();
		// The first content child is cast directly, so the layout's root must be the button
		// itself.
		Button button = (Button) ((android.view.ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Termina", button.getText());
		button.performClick();
		assertTrue(demo.isFinishing());
	}
}
