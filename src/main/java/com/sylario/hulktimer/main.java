/*
 * Runs a countdown round clock with adjustable length, plus a mission-point tally and a one-to-six
 * command-point roll, all driven by button listeners set up in onCreate. Three fields carry state
 * between listeners: clockrunning toggles Start/Pause, roundinplay locks length changes until
 * Reset, and starttime holds the remaining milliseconds so each Resume builds a fresh
 * CountDownTimer through GameTimer. Pings sound at set seconds near the end, every touch vibrates
 * briefly, and onPause halts a running clock as Pause does.
 */
package com.sylario.hulktimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class main extends Activity {
	/**
	 * Replaced by each GameTimer call; Pause, Reset and onPause cancel whichever instance is
	 * current.
	 */
	private CountDownTimer gameclock;
	private MediaPlayer mp;
	/**
	 * Stays null until the first Start, which is why onDestroy checks it.
	 */
	private MediaPlayer oneminrem;
	protected long millisUntilFinished;
	/**
	 * Remaining milliseconds for the next countdown; each tick overwrites it, so Resume continues
	 * from the last displayed time.
	 */
	long starttime = 3 * 60000; // start time specified at 3 minutes
	long count = 1000;
	long timeup = 0;
	/**
	 * Step, 30 seconds, by which the add and minus buttons change the round length.
	 */
	long timechange = 30000;
	int missionpoints = 0;
	boolean clockrunning = false;
	boolean isPaused = false;
	/**
	 * Set on Start and cleared only by Reset, so a finished round still blocks length changes
	 * until Reset is pressed.
	 */
	boolean roundinplay = false;
	/**
	 * Configured round length; Reset and onFinish copy it back into starttime.
	 */
	long resettime = 180000; // 3 minutes

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final Vibrator vibe = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);  // Vibration Alerts
		
		  // BUTTONS AND THEIR TYPEFACE
		final Button but_start = (Button) findViewById(R.id.but_start);
		// Usage: request assets manager, pass asset folder location and name of
		// font.
		Typeface font = Typeface.createFromAsset(getAssets(), "CASLANTR.TTF");
		but_start.setTypeface(font);
		
		final Button but_reset = (Button) findViewById(R.id.but_reset);
		but_reset.setTypeface(font);
		
 	 	// TEXTVIEW (LABELS) AND THEIR TYPEFACE//
		final TextView txt = (TextView) findViewById(R.id.timer);
		txt.setText(formatTime(starttime));
		txt.setTypeface(font);
		TextView txt_mt_1 = (TextView) findViewById(R.id.lbl_missiontally_1);
		txt_mt_1.setTypeface(font);
		TextView txt_mt_2 = (TextView) findViewById(R.id.lbl_missiontally_2);
		txt_mt_2.setTypeface(font);
		final TextView txt_mt_value = (TextView) findViewById(R.id.lbl_mt_value);
		txt_mt_value.setTypeface(font);
		final TextView txt_cp_value = (TextView) findViewById(R.id.lbl_cp_value);
		txt_cp_value.setTypeface(font);

		// OTHER BUTTONS (ADD TIME, MINUS TIME, GENERATE CP, AND ITS SFX)
		Button but_add_time = (Button) findViewById(R.id.but_add);
		but_add_time.setTypeface(font);
		Button but_minus_time = (Button) findViewById(R.id.but_minus);
		but_minus_time.setTypeface(font);
		Button but_generate_cp = (Button) findViewById(R.id.but_generate_cp);
		but_generate_cp.setTypeface(font);

		Button but_mp_add = (Button) findViewById(R.id.but_mp_add);
		but_mp_add.setTypeface(font);

		Button but_mp_minus = (Button) findViewById(R.id.but_mp_minus);
		but_mp_minus.setTypeface(font);
		
		Button but_mp_reset = (Button) findViewById(R.id.but_mp_reset);
		but_mp_reset.setTypeface(font);
		
		mp = MediaPlayer.create(this, R.raw.generate);

		// OVERRIDES OF ALL BUTTON EVENTS
		
		// GENERATE COMMAND POINTS BUTTON
		Button but_generate_cp1 = (Button) findViewById(R.id.but_generate_cp);
		but_generate_cp1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				mp.start(); // plays file
				Random rand = new Random();
				// nextInt(6) yields 0 to 5, so adding 1 gives a roll from 1 to 6.
				int myCommandPoints = rand.nextInt(6) + 1;
				txt_cp_value.setText(String.valueOf(myCommandPoints));
			}
		});
		
		// START / PAUSE BUTTON
		
		Button but_start1 = (Button) findViewById(R.id.but_start);
		but_start1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				// The same branch serves Start and Resume: GameTimer restarts from starttime,
				// which Pause leaves at the last tick's value.
				if (clockrunning == false) {
					GameTimer(); 	
					but_start.setText("Pause");
					clockrunning = true;
					roundinplay = true;
				} else if (clockrunning == true) {  // pause the game timer
					gameclock.cancel();		
					but_start.setText("Resume");
					clockrunning = false;
				}
			}
		});
		
		// RESET BUTTON
		
		Button but_reset1 = (Button) findViewById(R.id.but_reset);
		but_reset1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				// Before the first Start gameclock is still null and there is nothing to cancel,
				// so the press is ignored outside a round.
				if (roundinplay == true) {
					gameclock.cancel();
					txt.setText(formatTime(resettime));
					// Discards any paused remainder, so the next Start runs a full round.
					starttime = resettime;
					but_start.setText("Start");
					clockrunning = false;
					roundinplay = false;

				}

			}
		});

		// ADD TIME BUTTON
		
		Button but_add1 = (Button) findViewById(R.id.but_add);
		but_add1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				if (roundinplay == false && clockrunning == false) {
					// Both fields move together: resettime keeps the new length for later resets
					// and starttime feeds the next Start, e.g. 180000 + 30000 = 210000, shown as
					// 03 : 30. Adding has no upper bound.
					resettime += timechange;
					starttime = resettime;
					txt.setText(formatTime(starttime));

				}

			}
		});

		// MINUS TIME BUTTON
		
		Button but_minus1 = (Button) findViewById(R.id.but_minus);
		but_minus1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				// The strict greater-than stops at one step: from 60000 a press gives 30000, but
				// at 30000 the check fails, so 30 seconds is the shortest round.
				if (roundinplay == false && clockrunning == false && resettime > timechange) {

					resettime -= timechange;
					starttime = resettime;
					txt.setText(formatTime(starttime));

				}
			}
		});
		
		// MISSION POINT ADD BUTTON

		txt_mt_value.setText(String.valueOf(missionpoints));
													// default
													// is 0
		Button but_missionpoint_add = (Button) findViewById(R.id.but_mp_add);
		but_missionpoint_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				missionpoints++;
				txt_mt_value.setText(String.valueOf(missionpoints));

			}
		});

		// MISSION POINT MINUS BUTTON

		Button but_missionpoint_minus = (Button) findViewById(R.id.but_mp_minus);
		but_missionpoint_minus
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						vibe.vibrate(50);
						// No lower bound, so the tally can go below zero.
						missionpoints--;
						txt_mt_value.setText(String.valueOf(missionpoints));
					}
				});

		// MISSION POINT RESET BUTTON

		Button but_missionpoints_reset = (Button) findViewById(R.id.but_mp_reset);
		but_missionpoints_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				vibe.vibrate(50);
				missionpoints = 0;
				txt_mt_value.setText(String.valueOf(missionpoints));

			}

		});
	}
	
/**
 * Splits milliseconds into whole seconds, then minutes and leftover seconds, padding each to two
 * digits; e.g. 185000 gives 185 s, then 3 min 5 s, then "03 : 05".
 */
public String formatTime(long millis) {  // display in minutes and seconds
    long seconds = millis / 1000;
    long minutes = seconds / 60;
    seconds = seconds % 60;
    // Minutes wrap at 60, so 3630000 ms reads 00 : 30; lengths of an hour or more display without
    // their hours.
    minutes = minutes % 60;
  
    String secondsD = String.valueOf(seconds);
    String minutesD = String.valueOf(minutes);
  
    if (seconds < 10)
        secondsD = "0" + seconds;
    if (minutes < 10)
        minutesD = "0" + minutes;

     return minutesD + " : " + secondsD;
   }



	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starting either activity hides this one, so onPause halts a running clock; other items
		// fall through to the default handling.
		switch (item.getItemId()) {
		case R.id.Info:
			Intent myInfoMenuIntent = new Intent(this, AppInfo.class);
			startActivity(myInfoMenuIntent);
			return true;
		case R.id.Credits:
			Intent myCreditMenuIntent = new Intent(this, AppCredits.class);
			startActivity(myCreditMenuIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	// Pause Game Appropriately When Changing Screens
	
	@Override
	protected void onPause() {
		// Stops ticks and pings while the screen is hidden, as Pause does. starttime still holds
		// the last remaining time.
		if (clockrunning) {
			gameclock.cancel();
			((Button) findViewById(R.id.but_start)).setText("Resume");
			clockrunning = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mp exists from onCreate onward; oneminrem only once a round has started.
		mp.release();
		if (oneminrem != null) {
			oneminrem.release();
		}
		super.onDestroy();
	}
	
	// GameClock Function: counts down from starttime and pings in the final seconds
	
	private void GameTimer() {
		// The font and views are fetched again because onCreate's locals are not in scope here.
		Typeface font = Typeface.createFromAsset(getAssets(), "CASLANTR.TTF");
		final Button but_start = (Button) findViewById(R.id.but_start);
		final TextView txt = (TextView) findViewById(R.id.timer);
		txt.setText(formatTime(starttime));
		txt.setTypeface(font);
		// Created on the first Start and reused on each Resume; onDestroy releases it.
		if (oneminrem == null) {
			oneminrem = MediaPlayer.create(this, R.raw.ping);
		}
		// A fresh timer runs for starttime milliseconds with a tick every count (1000) ms; its
		// callbacks update the display and the shared fields.
		gameclock = new CountDownTimer(starttime, count) {
			public void onTick(long millisUntilFinished) {

				txt.setText(formatTime(millisUntilFinished));
				// Saving each remaining value is what lets Pause and onPause resume from here.
				starttime = millisUntilFinished;

				// Integer division drops the fraction, so 60999 and 60000 both count as 60
				// seconds.
				long secondsRemaining = millisUntilFinished / 1000;

				// Pings at 60, 30 and 15 seconds, then every second from 10 down to 1; other
				// values play nothing.
				if (secondsRemaining == 60) {
					oneminrem.start();
				} else if (secondsRemaining == 30) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 15) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 10) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 9) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 8) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 7) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 6) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 5) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 4) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 3) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 2) {
					oneminrem.start(); // plays file
				} else if (secondsRemaining == 1) {
					oneminrem.start(); // plays file
				}

			}

			public void onFinish() {
				// The display shows zero but starttime returns to the full length, so the next
				// Start runs a whole round; roundinplay stays true, keeping the add and minus
				// buttons locked until Reset.
				txt.setText(formatTime(timeup));
				starttime = resettime;
				but_start.setText("Start");
				clockrunning = false;

			}

		}.start();
	}


}
