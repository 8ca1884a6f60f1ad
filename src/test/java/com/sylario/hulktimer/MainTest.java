/*
 * Drives the timer screen through Robolectric by clicking its views and moving the main looper's
 * fake clock, then checks the countdown, pings, round length, dice roll, mission points, vibration
 * and pause on leaving. Every test begins with launch(), which installs the MediaPlayer shadow
 * hooks before the activity is built, so each player the screen creates ends up in players. Clicks
 * and time both run on the main looper: click idles it so posted work runs, and idleSeconds moves
 * the clock so countdown ticks fire a second at a time. Sounds are checked through player, which
 * picks the last player made for a resource.
 */
package com.sylario.hulktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main screen's jobs, on `main` started from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Every MediaPlayer the activity creates, in creation order, filled by the create listener so
	 * player can find the newest one per sound.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	/**
	 * Kept so tests can drive lifecycle steps such as pause and resume after setup.
	 */
	private ActivityController<main> controller;
	private main activity;

	/** Host setup: tells Robolectric's MediaPlayer that the raw sounds exist, each 500 ms long. */
	@Before
	public void launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Registered before buildActivity so players made while the activity is created are
		// recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Starting from the launcher intent, not a bare class, makes the test fail too if the
		// manifest stops launching main.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sylario.hulktimer");
		assertEquals(main.class.getName(), start.getComponent().getClassName());
		// setup runs create, start and resume, leaving the activity in the foreground with its
		// views inflated.
		controller = Robolectric.buildActivity(main.class, start).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the listener at once, and idling the looper then runs anything the
	 * listener posted before the test asserts.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The newest player of the given raw sound. */
	private MediaPlayer player(int sound) {
		// The loop keeps overwriting so the last match wins; if no player of that sound exists,
		// null is returned.
		MediaPlayer newest = null;
		for (MediaPlayer p : players) {
			if (shadowOf(p).getSourceResId() == sound) {
				newest = p;
			}
		}
		return newest;
	}

	/**
	 * Runs every task due within the span, so a one-second countdown ticks once per second idled.
	 */
	private void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void launchShowsRoundMissionPointsFontAndMenu() {
		assertEquals("03 : 00", text(R.id.timer));
		assertEquals("0", text(R.id.lbl_mt_value));
		Typeface font = ((TextView) activity.findViewById(R.id.timer)).getTypeface();
		// The timer's Typeface must come from CASLANTR.TTF, and the loop below requires that very
		// instance, not just an equal one, on every other control.
		assertEquals("CASLANTR.TTF", shadowOf(font).getFontDescription().getFamilyName());
		for (int id : new int[] {R.id.but_start, R.id.but_reset, R.id.but_add, R.id.but_minus,
				R.id.but_generate_cp, R.id.but_mp_add, R.id.but_mp_minus, R.id.but_mp_reset,
				R.id.lbl_missiontally_1, R.id.lbl_missiontally_2, R.id.lbl_mt_value, R.id.lbl_cp_value}) {
			assertSame(font, ((TextView) activity.findViewById(id)).getTypeface());
		}
		// Calls onCreateOptionsMenu directly on a RoboMenu; true means the menu would be shown.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Info / Help", menu.findItem(R.id.Info).getTitle());
		assertEquals("Credits", menu.findItem(R.id.Credits).getTitle());
	}

	@Test
	public void startPauseResumeCountsDownToTheEnd() {
		click(R.id.but_start);
		// Captured now so the last assertSame proves the whole round reused this player instead of
		// creating another.
		MediaPlayer ping = player(R.raw.ping);
		assertEquals("Pause", text(R.id.but_start));
		// 5 s into the 180 s round leaves 175 s, shown as 02 : 55.
		idleSeconds(5);
		assertEquals("02 : 55", text(R.id.timer));
		click(R.id.but_start);
		assertEquals("Resume", text(R.id.but_start));
		idleSeconds(10);
		assertEquals("02 : 55", text(R.id.timer));
		click(R.id.but_start);
		// Resumed from 175 s, 174 s more leaves 1 s; the button reads Pause until the last tick
		// ends the round and turns it back to Start.
		idleSeconds(174);
		assertEquals("00 : 01", text(R.id.timer));
		assertEquals("Pause", text(R.id.but_start));
		idleSeconds(1);
		assertEquals("00 : 00", text(R.id.timer));
		assertEquals("Start", text(R.id.but_start));
		assertSame(ping, player(R.raw.ping));
	}

	@Test
	public void pingsAt60And30And15AndEachSecondFrom10() {
		click(R.id.but_start);
		// The player is sampled right after each tick, and each sound lasts 500 ms, so only a ping
		// from that tick is still playing: at 11 s left it is silent, at 10 s it plays.
		for (int left = 180; left >= 1; left--) {
			boolean ping = left == 60 || left == 30 || left == 15 || left <= 10;
			assertEquals("at " + left + " s left", ping, player(R.raw.ping).isPlaying());
			idleSeconds(1);
		}
	}

	@Test
	public void resetDuringRoundGoesBackToRoundLengthAndDoesNothingBefore() {
		// Before any start, plus sets the length and reset keeps it: 03 : 00 plus 30 s is 03 : 30.
		click(R.id.but_add);
		click(R.id.but_reset);
		assertEquals("03 : 30", text(R.id.timer));
		click(R.id.but_start);
		idleSeconds(10);
		// Reset mid-round stops the countdown as well as restoring the length, which the further 5
		// s idle confirms.
		click(R.id.but_reset);
		assertEquals("03 : 30", text(R.id.timer));
		assertEquals("Start", text(R.id.but_start));
		idleSeconds(5);
		assertEquals("03 : 30", text(R.id.timer));
	}

	@Test
	public void plusAndMinusChangeRoundLengthOnlyBetweenRounds() {
		click(R.id.but_add);
		assertEquals("03 : 30", text(R.id.timer));
		// Two minus steps of 30 s take 03 : 30 down to 02 : 30.
		click(R.id.but_minus);
		click(R.id.but_minus);
		assertEquals("02 : 30", text(R.id.timer));
		click(R.id.but_start);
		idleSeconds(1);
		assertEquals("02 : 29", text(R.id.timer));
		// The round is only paused, not reset, so the plus and minus clicks after this are ignored
		// and 02 : 29 stays.
		click(R.id.but_start);
		click(R.id.but_add);
		click(R.id.but_minus);
		click(R.id.but_minus);
		assertEquals("02 : 29", text(R.id.timer));
	}

	@Test
	public void generateRollsOneToSixAndPlaysItsSound() {
		Set<String> rolls = new HashSet<>();
		// With 200 rolls a face going unseen is very unlikely, and the set must also hold nothing
		// outside 1 to 6.
		for (int i = 0; i < 200; i++) {
			click(R.id.but_generate_cp);
			rolls.add(text(R.id.lbl_cp_value));
		}
		assertEquals(Set.of("1", "2", "3", "4", "5", "6"), rolls);
		// click idles without moving the clock, so the 500 ms generate sound from the last roll is
		// still playing.
		assertTrue(player(R.raw.generate).isPlaying());
	}

	@Test
	public void missionPointsAddTakeAndReset() {
		click(R.id.but_mp_add);
		click(R.id.but_mp_add);
		click(R.id.but_mp_minus);
		assertEquals("1", text(R.id.lbl_mt_value));
		click(R.id.but_mp_reset);
		assertEquals("0", text(R.id.lbl_mt_value));
	}

	@Test
	public void everyButtonVibrates50Ms() {
		Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		for (int id : new int[] {R.id.but_start, R.id.but_reset, R.id.but_add, R.id.but_minus,
				R.id.but_generate_cp, R.id.but_mp_add, R.id.but_mp_minus, R.id.but_mp_reset}) {
			// Clicks without idling so the vibration is seen while active; the next 50 ms of clock
			// must then end it before the next button.
			activity.findViewById(id).performClick();
			assertTrue(shadowOf(vibe).isVibrating());
			assertEquals(50, shadowOf(vibe).getMilliseconds());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertFalse(shadowOf(vibe).isVibrating());
		}
	}

	@Test
	public void leavingTheScreenPausesTheCountdownAndOneTapResumes() {
		click(R.id.but_start);
		idleSeconds(2);
		// onPause must stop the countdown and show Resume, so 10 s later the display still holds
		// 180 − 2 = 178 s.
		controller.pause();
		idleSeconds(10);
		assertEquals("02 : 58", text(R.id.timer));
		assertEquals("Resume", text(R.id.but_start));
		// Resuming the activity alone doesn't restart the countdown; one tap on the button does.
		controller.resume();
		click(R.id.but_start);
		idleSeconds(1);
		assertEquals("02 : 57", text(R.id.timer));
	}

	@Test
	public void formatTimePadsAndDropsHours() {
		// 185000 ms is 3 min 5 s; 9999 ms truncates to 9 s; 3600000 ms is exactly one hour, which
		// shows as 00 : 00 since hours are dropped.
		assertEquals("03 : 05", activity.formatTime(185000));
		assertEquals("00 : 09", activity.formatTime(9999));
		assertEquals("00 : 00", activity.formatTime(3600000));
	}
}
