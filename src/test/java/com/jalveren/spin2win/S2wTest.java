/*
 * Drives the start screen and the game screen under Robolectric through launch, resuming a saved
 * game, spinning, scoring and the end of a game. The helpers chain: launch builds the start
 * activity from the launcher intent, startGame fills in the form and follows the started intent
 * with next, and playRound taps, runs the main looper past the spin, then answers each dialog in
 * turn. State passes between steps through the "GAME" shared preferences, which saveGame writes
 * before a launch, and through the latest alert dialog, which dialog reads. Some tests reach into
 * the game screen's package-visible spin, anim and data fields and call onAnimationEnd and
 * checkEnd directly.
 */
package com.jalveren.spin2win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Each job through the real screens, as the launcher, the dialogs and the intents join them. */
@RunWith(RobolectricTestRunner.class)
public class S2wTest {
	/**
	 * Indexed by final angle as spin % 360 / 45, which gives eight 45° sectors from 0 to 7; for
	 * example, 855 % 360 = 135, and 135 / 45 = 3.
	 */
	static final String[] TRICKS = { "Heelside Backside 180°", "Heelside Backside 360°",
			"Heelside Frontside 180", "Heelside Frontside 360°", "Toeside Backside 180°",
			"Toeside Backside 360°", "Toeside Frontside 180°", "Toeside Frontside 360°" };

	/** Starts the app as Android's launcher does, and plays the text-to-speech engine's init. */
	static S2wMainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		S2wMainActivity activity = Robolectric.buildActivity(S2wMainActivity.class, intent).setup().get();
		// Calling onInit with SUCCESS here is what tells the activity that its speech engine is
		// ready.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(TextToSpeech.SUCCESS);
		return activity;
	}

	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Taking the intent removes it from the queue, so each started screen can be followed only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building from the same intent carries its extras into the new screen.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog(String message) {
		// Null here would fail in isShowing, so a dialog must already have been shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs what the click posted, so the next dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a new game of Ann against Bob, the names that the other helpers ask about. */
	static S2w_one startGame(String rounds) {
		S2wMainActivity start = launch();
		((EditText) start.findViewById(R.id.editTextPlayer1)).setText("Ann");
		((EditText) start.findViewById(R.id.editTextPlayer2)).setText("Bob");
		((EditText) start.findViewById(R.id.editTextRoundNumbers)).setText(rounds);
		start.findViewById(R.id.textViewStartGame).performClick();
		return next(start, S2w_one.class);
	}

	static void tap(S2w_one game) {
		game.findViewById(R.id.RelativeLayout1)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	/** Spins, lets the wheel stop, takes the trick and gives Ann's and Bob's answers. */
	static void playRound(S2w_one game, int annAnswer, int bobAnswer) {
		tap(game);
		// Thirty seconds of looper time outlasts the spin, so the animation ends and the trick
		// dialog appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		press(dialog("Has Ann managed the trick"), annAnswer);
		press(dialog("Has Bob managed the trick"), bobAnswer);
	}

	static void saveGame(int round, int rounds, int points1, int points2) {
		// commit writes synchronously, so the next launch already sees these keys.
		RuntimeEnvironment.getApplication().getSharedPreferences("GAME", Context.MODE_PRIVATE).edit()
				.putString("Player1", "Ann").putString("Player2", "Bob")
				.putInt("actualRound", round).putInt("Rounds", rounds)
				.putInt("Player1Points", points1).putInt("Player2Points", points2).commit();
	}

	@Test
	public void launcherShowsStartScreenWithBannerAndMenu() {
		S2wMainActivity start = launch();
		assertEquals("", text(start, R.id.editTextPlayer1));
		assertEquals("", text(start, R.id.editTextPlayer2));
		assertEquals("", text(start, R.id.editTextRoundNumbers));
		assertEquals("Start Game", text(start, R.id.textViewStartGame));
		RelativeLayout layout = start.findViewById(R.id.RelativeLayout1);
		// The banner is expected as the layout's last child.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		RoboMenu menu = new RoboMenu(start);
		assertTrue(start.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
		// With no saved game, no resume question is asked.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startGameOpensRoundOneOrWarnsWithoutRounds() {
		S2wMainActivity start = launch();
		start.findViewById(R.id.textViewStartGame).performClick();
		assertEquals("You have not set the Rounds", ShadowToast.getTextOfLatestToast());
		// Without rounds, only a toast appears and no screen is started.
		assertNull(shadowOf(start).getNextStartedActivity());

		S2w_one game = startGame("3");
		assertEquals("Round 1 of 3", text(game, R.id.RoundText));
		assertEquals("Ann: 0", text(game, R.id.Player1Text));
		assertEquals("Bob: 0", text(game, R.id.Player2Text));
	}

	@Test
	public void unfinishedGameResumesOnYesAndIsClearedOnNo() {
		saveGame(2, 3, 1, 0);
		S2wMainActivity start = launch();
		press(dialog("Do you want to continue last game?"), AlertDialog.BUTTON_POSITIVE);
		S2w_one game = next(start, S2w_one.class);
		assertEquals("Round 2 of 3", text(game, R.id.RoundText));
		assertEquals("Ann: 1", text(game, R.id.Player1Text));
		assertEquals("Bob: 0", text(game, R.id.Player2Text));

		// Launching again asks once more, because the first game was never finished.
		launch();
		AlertDialog asked = dialog("Do you want to continue last game?");
		press(asked, AlertDialog.BUTTON_NEGATIVE);
		start = launch();
		// After No, the third launch shows no new dialog, so the latest one is still the same one.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", text(start, R.id.editTextPlayer1));
		assertEquals("", text(start, R.id.editTextPlayer2));
	}

	@Test
	public void tapSpinsWheelOnceAndNamesTrickForFinalAngle() {
		S2w_one game = startGame("3");
		Robolectric.buildActivity(S2w_one.class).setup(); // a second game screen must not take its views
		tap(game);
		// After 100 ms the wheel is still turning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Animation turning = game.anim;
		assertSame(turning, game.findViewById(R.id.imageView1).getAnimation());
		int spin = game.spin;
		tap(game);
		// A tap during a spin does not start a new animation.
		assertSame(turning, game.anim);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(turning.hasEnded());
		dialog("Do a " + TRICKS[spin % 360 / 45]);
	}

	@Test
	public void roundScoresEachYesAndAdvances() {
		S2w_one game = startGame("3");
		playRound(game, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Ann: 1", text(game, R.id.Player1Text));
		assertEquals("Bob: 0", text(game, R.id.Player2Text));
		assertEquals("Round 2 of 3", text(game, R.id.RoundText));

		Animation first = game.anim;
		tap(game);
		// Once a round is answered, a tap starts a fresh animation.
		assertNotSame(first, game.anim);
	}

	@Test
	public void lastRoundNamesWinnerAndOkReturnsToFreshStart() {
		S2w_one game = startGame("1");
		playRound(game, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE);
		AlertDialog end = dialog("The winner is: Bob");
		press(end, AlertDialog.BUTTON_NEUTRAL);
		// Peeking leaves the intent queued for next to take.
		int flags = shadowOf(game).peekNextStartedActivity().getFlags();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, flags & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		next(game, S2wMainActivity.class);
		assertSame(end, ShadowAlertDialog.getLatestAlertDialog());
		// Rounds is reset to 0 rather than removed; the default of -1 tells the two apart.
		assertEquals(0, game.data.getInt("Rounds", -1));
	}

	@Test
	public void eachFinalAngleNamesItsTrick() {
		S2w_one game = startGame("3");
		for (int step = 0; step < 8; step++) {
			// Two full turns plus step × 45 land on the start of each sector; for step 3, 855
			// gives index 3.
			game.spin = 360 * 2 + step * 45;
			// Calling the end callback directly skips waiting for the spin.
			game.onAnimationEnd(game.anim);
			dialog("Do a " + TRICKS[step]);
		}
	}

	@Test
	public void endOfGameNamesLeaderOrDraw() {
		// The pairs are a lead for Ann, a lead for Bob and a tie.
		int[][] points = { { 2, 1 }, { 0, 1 }, { 1, 1 } };
		String[] messages = { "The winner is: Ann", "The winner is: Bob", "Nobody wins - it's a draw" };
		for (int i = 0; i < points.length; i++) {
			// Round 3 of 3 is saved, so checkEnd treats the game as over.
			saveGame(3, 3, points[i][0], points[i][1]);
			S2w_one game = Robolectric.buildActivity(S2w_one.class).setup().get();
			game.checkEnd();
			dialog(messages[i]);
		}
	}
}
