/*
 * Runs the start screen, where two player names and a round count go into the "GAME" preferences
 * that S2w_one reads with the same keys. onCreate opens the preferences and offers to resume when
 * a stored game still has rounds left. The input views and the start listener are wired only in
 * onInit, once the TextToSpeech engine calls back, so onClick can only run after that. A banner ad
 * created in onCreate follows the activity's pause, resume and destroy calls.
 */
package com.jalveren.spin2win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class S2wMainActivity extends Activity implements TextToSpeech.OnInitListener,
		View.OnClickListener {
	private TextToSpeech tts;
	private EditText Player1;
	private EditText Player2;
	private EditText rundeneingabe;
	private TextView StartGame;
	/**
	 * Shared with S2w_one through the same file name and keys; puts reach storage only on commit.
	 */
	public SharedPreferences data;
	public SharedPreferences.Editor dataeditor;
	private Button test;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s2wactivity_s2_wmain);
		RelativeLayout layout = findViewById(R.id.RelativeLayout1);

		// Passing this as the listener makes the engine call onInit, which finishes the view
		// setup.
		tts = new TextToSpeech(this, this);

		data = getSharedPreferences("GAME", MODE_PRIVATE);
		dataeditor = data.edit();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The defaults keep the dialog away when nothing is stored, since 100 < 0 is false.
		// Example: actualRound 2 and Rounds 5 give 2 < 5, so the question appears; after a reset
		// both are 0, and 0 < 0 is false.
		if (data.getInt("actualRound", 100) < data.getInt("Rounds", 0)) {
			builder.setMessage("Do you want to continue last game?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									S2wMainActivity.this.yesListener();
									dialog.cancel();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									noListener();
									dialog.cancel();
								}

								// Writes the reset state for every game key, so the resume check
								// fails on the next start.
								private void noListener() {
									dataeditor.putString("Player1", "");
									dataeditor.putString("Player2", "");
									dataeditor.putInt("actualRound", 0);
									dataeditor.putInt("Rounds", 0);
									dataeditor.putInt("Player1Points", 0);
									dataeditor.putInt("Player2Points", 0);
									dataeditor.commit();
								}

							}).show();
		}

		this.adView = new AdView(this);

		this.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		this.adView.setAdSize(AdSize.BANNER);

		AdRequest adRequest = new AdRequest.Builder().build();

		layout.addView(this.adView); // Add Ad to layout.
		adView.loadAd(adRequest); // Load request.

	}

	/**
	 * Resuming needs no extras, because the game screen reads round, names and scores from
	 * preferences.
	 */
	private void yesListener() {
		Intent intent = new Intent(this, S2w_one.class);
		this.startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.s2w_main, menu);
		return true;
	}

	@Override
	public void onInit(int status) {
		// Looked up here rather than in onCreate, so these fields and the start listener exist
		// only after the speech engine's callback, whatever its status.
		Player1 = findViewById(R.id.editTextPlayer1);
		Player1.setText(data.getString("Player1", ""));

		Player2 = findViewById(R.id.editTextPlayer2);
		Player2.setText(data.getString("Player2", ""));

		rundeneingabe = findViewById(R.id.editTextRoundNumbers);

		StartGame = findViewById(R.id.textViewStartGame);

		StartGame.setOnClickListener(this);
	}

	/**
	 * Starts a fresh game at round 1 with zero points. The game starts only when the round count
	 * parses to 1 or more; otherwise a toast shows and the puts stay pending in the editor.
	 */
	@Override
	public void onClick(View view) {
		dataeditor.putString("Player1", Player1.getText().toString());
		dataeditor.putString("Player2", Player2.getText().toString());
		dataeditor.putInt("Player1Points", 0);
		dataeditor.putInt("Player2Points", 0);
		try {
			dataeditor.putInt("actualRound", 1);
			// Text such as "abc" or an empty field makes parseInt throw, and the throw below sends
			// zero or negative counts down the same path, so each of them reaches the toast.
			int roundCount = Integer.parseInt(rundeneingabe.getEditableText().toString());
			if (roundCount < 1) {
				throw new NumberFormatException();
			}
			dataeditor.putInt("Rounds", roundCount);
			dataeditor.commit();
			Intent intent = new Intent(this, S2w_one.class);
			this.startActivity(intent);

		} catch (NumberFormatException e) {
			Toast.makeText(
					this,
					"You have not set the Rounds"
							+ rundeneingabe.getEditableText().toString(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onPause() {
		// adView is set in onCreate, so it exists for every later lifecycle call.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		tts.shutdown();
		super.onDestroy();
	}

}
