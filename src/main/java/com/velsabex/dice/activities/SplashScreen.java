/*
 * Launch screen that loads saved lists, strings and settings, applies the stored orientation,
 * copies a blank CSV sheet, then opens ViewPagerMain after splashDelay milliseconds and finishes.
 * On a small or normal screen held in landscape it shows a warning instead of scheduling, and
 * cancelling that warning closes the app. screenOri repeats the orientation and landscape check
 * for other activities. firstLoad and splashDelay are static so that ViewPagerMain's back handling
 * can reset them for the next launch.
 */
package com.velsabex.dice.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.velsabex.dice.R;
import com.velsabex.dice.dialogs.DialogFonts;
import com.velsabex.dice.dialogs.DialogIOFun;
import com.velsabex.dice.utils.DicePreferences;

import java.io.IOException;

public class SplashScreen extends SherlockActivity {

    AdProvider adTime = new AdProvider();

    public static int oriDefault = 0;
    /**
     * Delay in milliseconds before the main screen opens, 1000 at first and set to 100 by
     * ViewPagerMain when the user presses back.
     */
    static int splashDelay = 1000;
    /**
     * While true, onCreate reloads the saved orientation into oriDefault and copies it to
     * ViewPagerMain.oriCurrent.
     */
    public static boolean firstLoad = true;

    DialogIOFun ioFun = new DialogIOFun(this);
    DicePreferences prefs = new DicePreferences();
    Handler splashHandler = new Handler();

    /* App Init */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setTitle("D&D Dice");
		actionbar.setSubtitle("by Dice Studio");
		actionbar.hide();

		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		prefs.loadArrayLists(this);
		prefs.loadStrings(SplashScreen.this);
		prefs.loadSettings(this);
		// If either font size is below 10 after the settings load, for example a main size of 8,
		// both sizes reset to 20 and 15 and are saved again.
		if (DialogFonts.sizeMain < 10 || DialogFonts.sizeDL < 10) {
			DialogFonts.sizeMain = 20;
			DialogFonts.sizeDL = 15;
			prefs.saveSettings(this);
		}

		/* Screen Orientation */
		if (firstLoad) {
			prefs.loadOrientation(this);
			ViewPagerMain.oriCurrent = oriDefault;
		}
		// 0 keeps the current orientation without sensor rotation, 1 forces portrait and 2 forces
		// landscape; any other value leaves the system default.
		switch (ViewPagerMain.oriCurrent) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}

		setContentView(R.layout.splash);

		try {
			// A failed copy is only logged, and the splash carries on.
			ioFun.copyStream("CustomSheet - BlankSheet.csv", this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The masked screenLayout bits below LARGE mean a small or normal screen.
		Boolean limitedScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
		Boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if (landscape & limitedScreen) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog
					.setTitle("Orientation not Supported on your device!!!");
			alertDialog.setMessage("Close your KEYBOARD!!!");
			alertDialog.show();
			// Cancelling the warning finishes the splash, so the main screen is never scheduled.
			alertDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SplashScreen.this.finish();
				}
			});
		} else {
			splashHandler.postDelayed(splashRunnable, splashDelay);
		}
	}
    
    /* Re-usable Orientation Switcher */
    public static void screenOri(final Activity context) {
        
    	// Unlike onCreate, mode 0 here forces portrait on small and normal screens and only uses
    	// no-sensor on large ones.
    	switch (ViewPagerMain.oriCurrent) {
		case 0:
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	} else {
	    		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	
	    	}
			break;
		case 1:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
		
    	Boolean limitedScreen = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
		Boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
    	if (landscape & limitedScreen) {
    		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle(
					"Orientation not Supported on your device!!!");
			alertDialog.setMessage("Close your KEYBOARD!!!");
			alertDialog.show();
			// Cancelling finishes the calling activity, not the splash.
			alertDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					context.finish();
				}
			});
		}
    }

    /* Leaving the splash, as with back, drops the pending start of the main screen */
    @Override
    protected void onDestroy() {
        // The same Runnable instance that was posted is removed, which is what lets
        // removeCallbacks match it.
        splashHandler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    Runnable splashRunnable = new Runnable() {

        @Override
        public void run() {
            final Intent i = new Intent(SplashScreen.this.getApplicationContext(), ViewPagerMain.class);
            // CLEAR_TOP removes any activities above an existing ViewPagerMain in the task, and
            // finishing the splash keeps back from returning to it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            SplashScreen.this.finish();

        }
    };
}
