/*
 * Shows the help layout and wires its one image button to launch a view intent for a fixed web
 * address.
 */
package com.sylario.hulktimer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class AppInfo extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		// Donate button opens the donation page in a browser
		ImageButton but_donate = (ImageButton) findViewById(R.id.donate);
		but_donate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an https Uri lets the system pick the handling app, typically a
				// browser.
				Intent donate = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID"));
				startActivity(donate);
			}
		});

	}
}
