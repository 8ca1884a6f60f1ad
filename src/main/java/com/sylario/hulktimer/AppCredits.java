/*
 * Shows the credits layout as a screen of its own, with no state or logic beyond inflating it.
 */
package com.sylario.hulktimer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Credits screen, opened from the Credits menu item. Back returns to the timer.
 */
public class AppCredits extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);
	}
}
