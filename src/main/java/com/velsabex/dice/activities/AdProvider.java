package com.velsabex.dice.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velsabex.dice.utils.DemoManager;

/**
 * Stand-in for the ad network's screen; the ad network is not rebuilt. It shows a placeholder
 * with a Close button, and no ad is ever watched here: only a caller of adWatched, as a test,
 * starts the demo.
 */
public class AdProvider extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Ad placeholder");
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(close);
	}

	/* Called when the ad network reports a watched ad. */
	public void adWatched() {
		DemoManager.getInstance().startDemo();
		finish();
	}
}
