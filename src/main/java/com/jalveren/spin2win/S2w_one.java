/*
 * Runs one game: spinning a wheel image picks a trick, both players say whether they landed it,
 * and points and rounds are kept in the "GAME" preferences shared with S2wMainActivity. A touch on
 * the layout, or onClick, builds a fresh random RotateAnimation and starts it, and
 * onAnimationStart removes the touch listener so no new spin starts mid-turn. onAnimationEnd leads
 * through a chain of prebuilt dialogs: the trick, Player 1's answer, Player 2's answer, then
 * checkEnd. checkEnd either shows the winner and resets the game, or advances the round and
 * restores the touch listener.
 */
package com.jalveren.spin2win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class S2w_one extends Activity implements TextToSpeech.OnInitListener, View.OnTouchListener, View.OnClickListener, Animation.AnimationListener {
	public RotateAnimation anim;
	public ImageView image;
	/**
	 * Total rotation in degrees of the current spin; spin % 360 picks the trick once the animation
	 * ends.
	 */
	public int spin;
	AlertDialog.Builder Player1Message;
	AlertDialog.Builder Player2Message;
	AlertDialog.Builder showTrick;
	AlertDialog.Builder endMessage;
	public SharedPreferences data;
	public SharedPreferences.Editor dataeditor;
	public TextView rounds;
	public TextView player1text;
	public TextView player2text;
	private RelativeLayout layout;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelayout3);
		layout = findViewById(R.id.RelativeLayout1);
		layout.setOnTouchListener(this);
		image = findViewById(R.id.imageView1);
		data = this.getSharedPreferences("GAME", MODE_PRIVATE);
		dataeditor = data.edit();

		rounds = this.findViewById(R.id.RoundText);
		rounds.setText("Round " + data.getInt("actualRound", 1)
				+ " of " + data.getInt("Rounds", 1));

		player1text = this.findViewById(R.id.Player1Text);
		player1text.setText(data.getString("Player1", "") + ": "
				+ data.getInt("Player1Points", 0));

		player2text = this.findViewById(R.id.Player2Text);
		player2text.setText(data.getString("Player2", "") + ": "
				+ data.getInt("Player2Points", 0));
		// Prepares an animation up front; each touch or click replaces it with a new one.
		setAnimation();

		// set the alert dialog
		endMessage = new AlertDialog.Builder(this);
		endMessage.setNeutralButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes the same reset values S2wMainActivity uses when a resume is declined, so
				// no resume offer follows, then goes back to the start screen.
				dataeditor.putString("Player1", "");
				dataeditor.putString("Player2", "");
				dataeditor.putInt("actualRound", 0);
				dataeditor.putInt("Rounds", 0);
				dataeditor.putInt("Player1Points", 0);
				dataeditor.putInt("Player2Points", 0);
				dataeditor.commit();
				back();
			}
		});
		endMessage.setCancelable(false);

		// Player2Message is read only when a button is pressed, and by then it has been assigned
		// below.
		Player1Message = new AlertDialog.Builder(this)
				.setMessage(
						"Has " + data.getString("Player1", "")
								+ " managed the trick")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Player 2's question opens before the point is saved; on No,
								// Player 1 scores nothing this round.
								Player2Message.show();
								addPoint(data.getString("Player1", ""));
								dialog.cancel();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Player2Message.show();
								dialog.cancel();
							}
						});

		Player2Message = new AlertDialog.Builder(this)
				.setMessage(
						"Has " + data.getString("Player2", "")
								+ " managed the trick")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								addPoint(data.getString("Player2", ""));
								// Both of Player 2's answers end in checkEnd, so each round asks
								// each player once.
								checkEnd();
								dialog.cancel();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								checkEnd();
								dialog.cancel();
							}
						});
		showTrick = new AlertDialog.Builder(this);
		showTrick.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Player1Message.show();

					}
				}).setCancelable(false);
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	    // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	    // An ad is shown here only if it has already loaded; checkEnd tries again later.
	    displayInterstitial();
	}
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	        interstitial.show();
	    }
	}

	protected void checkEnd() {
		// Compares before advancing. With Rounds 3, finishing round 3 gives 3 == 3 and shows the
		// result, while finishing round 2 stores 3.
		if (data.getInt("actualRound", 1) == data.getInt("Rounds", 1)) {
			if (data.getInt("Player1Points", 0) == data
					.getInt("Player2Points", 0)) {
				endMessage.setMessage("Nobody wins - it's a draw");
			} else if (data.getInt("Player1Points", 0) > data.getInt(
					"Player2Points", 0)) {
				endMessage.setMessage("The winner is: "
						+ data.getString("Player1", ""));
			} else {
				endMessage.setMessage("The winner is: "
						+ data.getString("Player2", ""));
			}
			
			endMessage.show();

		} else {
			// Committed before the label reads actualRound again, so the new number shows.
			dataeditor.putInt("actualRound", data.getInt("actualRound", 1) + 1);
			dataeditor.commit();
			rounds.setText("Round " + data.getInt("actualRound", 1)
					+ " of " + data.getInt("Rounds", 1));
		}
		// Gives roughly a one-in-two chance of trying an interstitial after each round.
		if(Math.random()>0.5){
				displayInterstitial();
		}
		// Turns spinning back on after onAnimationStart cleared it; this also runs after the final
		// round.
		layout.setOnTouchListener(this);

	}

	// Maps the final wheel angle (a multiple of 45) to the trick to perform.
	private String getTrick(float rotation) {
		String trick = null;
		// Called with spin % 360, which is always one of 0, 45, …, 315, so a case always matches;
		// any other value returns null.
		switch ((int) rotation) {
		case 45:
			trick = "Heelside Backside 360°";
			break;
		case 90:
			trick = "Heelside Frontside 180";
			break;
		case 135:
			trick = "Heelside Frontside 360°";
			break;
		case 180:
			trick = "Toeside Backside 180°";
			break;
		case 225:
			trick = "Toeside Backside 360°";
			break;
		case 270:
			trick = "Toeside Frontside 180°";
			break;
		case 315:
			trick = "Toeside Frontside 360°";
			break;
		case 0:
			trick = "Heelside Backside 180°";
			break;
		}
		return trick;
	}

	@Override
	public void onClick(View view) {
		setAnimation();
		image.startAnimation(anim);

	}

	/**
	 * Spin ranges from 720 to 2115 degrees. Example: a turn factor of 3 and a step of 5 give 3*360
	 * + 5*45 = 1305 degrees, a 3915 ms duration, and 1305 % 360 = 225, the Toeside Backside 360°
	 * trick.
	 */
	public void setAnimation() {
		// 2 to 5 full turns plus a random multiple of 45 degrees
		spin = (int) (Math.random() * 4 + 2) * 360
				+ (int) (Math.random() * 8) * 45;
		anim = new RotateAnimation(0, spin, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Three milliseconds per degree, so spins take about 2.2 to 6.3 seconds.
		anim.setDuration(spin * 3);
		// Holds the wheel at its final angle, so the chosen slot stays in view.
		anim.setFillAfter(true);
		// Picks one of four easing curves, each of which still ends at the full spin angle.
		switch ((int) (Math.random() * 4)) {
		case 0:
			anim.setInterpolator(new OvershootInterpolator());
			break;
		case 1:
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			break;
		case 2:
			anim.setInterpolator(new DecelerateInterpolator());
			break;
		case 3:
			anim.setInterpolator(new BounceInterpolator());
			break;
		}
		// This activity gets the start and end callbacks; the end callback opens the trick dialog.
		anim.setAnimationListener(this);
	}

	@Override
	public void onInit(int status) {
		Toast.makeText(this, "bla", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		showMessages();
	}

	private void showMessages() {
		// spin % 360 drops the full turns and leaves the 45-degree slot where the wheel stops.
		showTrick.setMessage("Do a " + getTrick(spin % 360));
		showTrick.show();

	}

	protected void back() {
		Intent intent = new Intent(this, S2wMainActivity.class);
		// CLEAR_TOP reuses the start activity if it is already in the task and closes the
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Blocks new spins while the wheel turns; checkEnd sets the listener again.
		layout.setOnTouchListener(null);
	}

	/**
	 * Adds one to Player1Points when the check against the stored Player 1 name passes, and to
	 * Player2Points otherwise. It then commits and reads both scores back to refresh both labels.
	 */
	public void addPoint(String Player) {
		if (data.getString("Player1", "") == Player) {
			dataeditor.putInt("Player1Points",
					data.getInt("Player1Points", 0) + 1);
		} else {
			dataeditor.putInt("Player2Points",
					data.getInt("Player2Points", 0) + 1);
		}
		dataeditor.commit();
		player1text.setText(data.getString("Player1", "") + ": "
				+ data.getInt("Player1Points", 0));

		player2text.setText(data.getString("Player2", "") + ": "
				+ data.getInt("Player2Points", 0));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		setAnimation();
		image.startAnimation(anim);
		// Returning false leaves the touch event unconsumed.
		return false;
	}

}
