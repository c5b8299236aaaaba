/*
 * Opens the app as a launcher would, as a runnable check instead of a set of assertions. It
 * resolves the launcher intent, builds the splash activity, runs its delayed tasks so it starts
 * the next activity, and builds that activity from the intent. It prints the action bar title and
 * subtitle and the visible text of the main window and the latest dialog, then draws both, the
 * dialog centred, into a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.velsabex.dice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host, as a launcher does: the launcher intent opens the
 * splash screen, its delay runs, the intent that it sends opens the main screen. Prints what the
 * main screen shows and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velsabex.dice");
		Activity splash = open(launch);
		// Without running delayed tasks the splash would not yet have started anything, and
		// getNextStartedActivity would return null.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		Activity main = open(shadowOf(splash).getNextStartedActivity());
		System.out.println("Action bar: " + main.getActionBar().getTitle() + " / "
				+ main.getActionBar().getSubtitle());
		View decor = main.getWindow().getDecorView();
		print(decor, "");
		// The main screen shows a dialog at start; the latest one is both printed and drawn over
		// the screenshot.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = dialog.getWindow().getDecorView();
		System.out.println("Dialog:");
		print(dialogView, "");

		// The bitmap takes the decor view's size after setup has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		// Offsets by half the size difference to centre the dialog, e.g. a 480-wide window and a
		// 300-wide dialog shift it 90 pixels right.
		canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f,
				(decor.getHeight() - dialogView.getHeight()) / 2f);
		dialogView.draw(canvas);
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/main-screen.png");
	}

	private Activity open(Intent intent) throws ClassNotFoundException {
		// The activity class is loaded by name from the intent's component; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only text views with non-empty text are printed; buttons extend TextView, so their
		// labels print too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": "
					+ ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level of nesting adds one space of indent.
				print(((ViewGroup) view).getChildAt(i), indent + " ");
			}
		}
	}
}
