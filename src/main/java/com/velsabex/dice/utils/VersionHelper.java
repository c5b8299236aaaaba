/*
 * Answers edition and demo questions for the app. The demo flag lives in the app preferences,
 * while nook and amazon are fixed in code. checkPro counts the install as pro when nook is set or
 * demo mode is on, and otherwise requires the two named packages to share a signing certificate.
 * versionWarning shows the demo dialog, whose positive button opens AdProvider.
 */
package com.velsabex.dice.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;
import com.velsabex.dice.activities.AdProvider;

public class VersionHelper {
	private static final String DEMO = "demo";

	private static boolean nook = false;
    private static boolean amazon = true;

	public static boolean isDemo() {
		return DiceApplication.getInstance().getPreferences()
				.getBoolean(DEMO, false);
	}

	public static void setDemo(boolean b) {
		DiceApplication.getInstance().getPreferences().edit()
				.putBoolean(DEMO, b).commit();
	}

    public static boolean isAmazon(){ return amazon; }
    public static boolean isNook() {
		return nook;
	}
	public static boolean isRIM(){
		return Build.MANUFACTURER.equals("RIM");
	}
	public static boolean checkPro(Context context) {
		boolean valid = true;
		if (!nook && !VersionHelper.isDemo()) {
			String pkgName = "com.velsabex.dice";
			String pkgNamePro = "com.velsabex.dicepro";

			// checkSignatures gives a non-match result when either package is not installed, so
			// without the second package valid becomes false.
			if (!(context.getPackageManager().checkSignatures(pkgName, pkgNamePro) == PackageManager.SIGNATURE_MATCH))
				valid = false;
		}
		return valid;
	}
	
	public static void versionWarning(final Activity activity) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(activity.getResources().getString(R.string.demotitle));
		alert.setMessage(activity.getResources().getString(
				R.string.demoAlertMessage));
		alert.setPositiveButton(
				activity.getResources().getString(R.string.demo_ad),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, AdProvider.class);
						// If AdProvider is already in the task, the activities above it are
						// cleared rather than another copy being stacked on top.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					}
				});
		// The negative button only dismisses the dialog.
		alert.setNegativeButton(activity.getResources()
				.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.show();

	}
}
