/*
 * Reaches the help and credits screens the way a user does: builds main, picks an options item,
 * and builds whatever activity the resulting intent names. The help test also follows the donate
 * button to the view intent it fires, while the credits test compares each line of the layout with
 * its string resource in order.
 */
package com.sylario.hulktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The help and credits screens that main's options menu opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Chooses a menu item on main and starts the activity that it asks for. */
	private Activity open(int item, Class<? extends Activity> screen) {
		// Gives main's sound players media info before main is built, as launch does in MainTest.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		main timer = Robolectric.buildActivity(main.class).setup().get();
		assertTrue(shadowOf(timer).clickMenuItem(item));
		Intent next = shadowOf(timer).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The timer must stay open underneath the new screen so Back can return to it.
		assertFalse(timer.isFinishing());
		// Building from the captured intent hands the new screen exactly what main sent.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private String line(Activity screen, int index) {
		// The content frame's first child is the layout root, whose children are indexed in layout
		// order; every indexed child must be a TextView or the cast throws.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) root.getChildAt(index)).getText().toString();
	}

	@Test
	public void infoOpensHelpWhoseDonateButtonViewsTheDonationPage() {
		Activity help = open(R.id.Info, AppInfo.class);
		assertEquals(help.getString(R.string.txt_info_5), line(help, 5));
		help.findViewById(R.id.donate).performClick();
		Intent donate = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, donate.getAction());
		assertEquals("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID",
				donate.getDataString());
		// The help screen stays open after starting the view intent.
		assertFalse(help.isFinishing());
	}

	@Test
	public void creditsOpensTheCreditLines() {
		Activity credits = open(R.id.Credits, AppCredits.class);
		// Index 0 is the heading and 1 to 4 the credit lines, matched against children 0 to 4 of
		// the layout root.
		int[] lines = {R.string.Credits, R.string.txt_credit_1, R.string.txt_credit_2,
				R.string.txt_credit_3, R.string.txt_credit_4};
		for (int i = 0; i < lines.length; i++) {
			assertEquals(credits.getString(lines[i]), line(credits, i));
		}
	}
}
