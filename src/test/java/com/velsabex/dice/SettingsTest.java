/*
 * Robolectric tests that drive the settings controls of the main screen and check that each choice
 * changes the views and is written to the default shared preferences. Each test gets a
 * ViewPagerMain from startApp, clicks buttons or selects spinner items, and idles the main looper
 * where a listener runs later. It then reads the results from views, window flags, started
 * intents, toasts, static fields and the preference store. Several tests call startApp a second
 * time to show that a saved value comes back on a new start.
 */
package com.velsabex.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.DiceLogFrag;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/**
	 * Reads the same default preferences the app writes, so the assertions see exactly what the
	 * settings code saved.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the drawable resource id the view's background was created from, so theme checks
	 * compare resource ids rather than drawable objects.
	 */
	private static int background(ViewPagerMain main, int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void themeScreenOnMuteAndAnalyticsAreAppliedAndSaved() throws Exception {
		ViewPagerMain main = startApp();
		Spinner theme = (Spinner) main.findViewById(R.id.spinner_background);
		// Before any choice the theme spinner sits at position 3 of its 5 entries.
		assertEquals(3, theme.getSelectedItemPosition());
		assertEquals(5, theme.getCount());

		theme.setSelection(0);
		// Spinner selections reach their listener through the main looper, so nothing has changed
		// until it is idled.
		ShadowLooper.idleMainLooper();
		// Position 0 gives each of the three layouts, settings, centre and dice container, its own
		// drawable.
		assertEquals(R.drawable.clay_ul, background(main, R.id.relativeLayout_Settings));
		assertEquals(R.drawable.clay_uc, background(main, R.id.rl_parent));
		assertEquals(R.drawable.clay_ur, background(main, R.id.rl_dice_container));
		// The position itself is saved under "background"; the -1 default would show up if the
		// write were skipped.
		assertEquals(0, prefs().getInt("background", -1));
		theme.setSelection(4);
		ShadowLooper.idleMainLooper();
		// Position 4 is a plain colour, so the centre background is a white ColorDrawable and not
		// a resource drawable.
		assertEquals(Color.WHITE, ((ColorDrawable) main.findViewById(R.id.rl_parent).getBackground()).getColor());

		// The checkbox sets FLAG_KEEP_SCREEN_ON on the window and saves "screenOn"; a second click
		// clears the flag again.
		main.findViewById(R.id.cb_screen_on).performClick();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(prefs().getBoolean("screenOn", false));
		main.findViewById(R.id.cb_screen_on).performClick();
		assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Mute turns sound effects off on the number pad buttons, and a die button on page 0 then
		// plays no d6 sound.
		main.findViewById(R.id.cb_mute).performClick();
		assertFalse(main.findViewById(R.id.button_np5).isSoundEffectsEnabled());
		page(0).findViewById(R.id.b_view5).performClick();
		assertFalse(DiceTest.sounds().wasResourcePlayed(R.raw.d6one));
		// A fresh start still has sound effects off, so the mute choice outlives the first screen.
		assertFalse(startApp().findViewById(R.id.button_up_dice).isSoundEffectsEnabled());

		// Clicking turns the tracker on; switching it off through the helper then unchecks the
		// box, so the box follows the helper's state and not only clicks.
		main.findViewById(R.id.cb_google_tracker).performClick();
		assertTrue(GoogleAnalyticsHelper.isTrackerEnabled());
		GoogleAnalyticsHelper.enableTracker(false);
		assertFalse(((android.widget.CheckBox) main.findViewById(R.id.cb_google_tracker)).isChecked());
		// Under the default qualifiers the orientation switch is GONE; it is exercised only in the
		// xlarge-port test below.
		assertEquals(View.GONE, main.findViewById(R.id.b_ori).getVisibility());
	}

	@Test
	public void eachLinkSendsItsIntent() {
		ViewPagerMain main = startApp();
		// buttons and uris are parallel arrays: click i must start an ACTION_VIEW intent whose
		// data is uris[i], so both arrays must be reordered together.
		int[] buttons = { R.id.b_rate, R.id.b_website, R.id.b_tutorial, R.id.b_spellbook, R.id.b_d20srd, R.id.b_tos };
		String[] uris = { "http://www.amazon.com/gp/mas/dl/android?p=com.velsabex.dice",
				"http://www.dicemaker.example",
				"http://www.youtube.com/playlist?list=PLRcvJe3tsWWTvAfjiY3d1gHz0ErjkO8gi",
				"market://details?id=com.zalzala.spellbook", "http://www.d20srd.org/", "http://theonlysheet.com/" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			Intent sent = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, sent.getAction());
			assertEquals(uris[i], sent.getDataString());
		}
		// While no such app is installed, the spellbook click falls back to its store link and
		// shows this toast; the two links clicked after it leave it as the latest toast.
		assertEquals("When app is install the button you just pressed will launch it.",
				ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.b_email).performClick();
		// The send intent arrives wrapped in EXTRA_INTENT of the started intent, as a chooser
		// carries it, and the address is the first entry of EXTRA_EMAIL.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@dicemaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Registering an activity with a MAIN/LAUNCHER filter makes the package manager report the
		// spellbook app as installed, so the same button now starts that component instead of a
		// view intent.
		ComponentName spellBook = new ComponentName("com.zalzala.spellbook", "com.zalzala.spellbook.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(spellBook);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(spellBook, launcher);
		main.findViewById(R.id.b_spellbook).performClick();
		assertEquals(spellBook, shadowOf(main).getNextStartedActivity().getComponent());
	}

	@Test
	public void fontSizesAndTypeAreAppliedToOutputAndLogOnApplyAndReloadedOnCancel() {
		ViewPagerMain main = startApp();
		// The fonts dialog is opened by b_fonts and found under the tag dialogFonts.
		DialogFragment fonts = open(main, R.id.b_fonts, "dialogFonts");
		// One step up from the default main size gives the 21 saved below.
		fonts.getView().findViewById(R.id.b_up_main_font).performClick();
		((EditText) fonts.getView().findViewById(R.id.et_dl_font)).setText("");
		// Clearing the log size field shows this warning as soon as the text changes; the "0"
		// typed next is reset on apply to the log default, 15.
		assertEquals("Leaving this blank or zero will reset it to default when saved",
				ShadowToast.getTextOfLatestToast());
		((EditText) fonts.getView().findViewById(R.id.et_dl_font)).setText("0");
		// The font type dialog opens from inside the fonts dialog, and its pizza button selects
		// type 2.
		open(main, fonts.getView(), R.id.b_font_type, "fonttype").getView().findViewById(R.id.b_pizza).performClick();
		ShadowLooper.idleMainLooper();
		// Apply saves sizes and type and applies them to the output and log views; the idle lets
		// posted work finish.
		fonts.getView().findViewById(R.id.b_font_apply).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(21, prefs().getInt("sizeMain", 0));
		assertEquals(15, prefs().getInt("sizeDL", 0));
		assertEquals(2, prefs().getInt("fontType", 0));
		// getTextSize returns pixels, which under the test's default density equal the saved
		// sizes.
		assertEquals(21f, DiceFrag.tvOutput.getTextSize(), 0.01f);
		assertEquals(15f, DiceLogFrag.tvDiceLog.getTextSize(), 0.01f);
		// Compared with a typeface built from the same asset the app loads.
		assertEquals(asset(main, "fonts/pizza_dude.ttf"), DiceFrag.tvOutput.getTypeface());
		assertEquals(asset(main, "fonts/pizza_dude.ttf"), DiceLogFrag.tvDiceLog.getTypeface());

		// Reopening shows the saved 21; the down click and default type change only the dialog,
		// and Cancel reloads the saved values into DialogFonts' static fields, so they stay 21 and
		// 2.
		fonts = open(main, R.id.b_fonts, "dialogFonts");
		assertEquals("21", ((EditText) fonts.getView().findViewById(R.id.et_main_font)).getText().toString());
		fonts.getView().findViewById(R.id.b_down_main_font).performClick();
		open(main, fonts.getView(), R.id.b_font_type, "fonttype").getView().findViewById(R.id.b_type_default).performClick();
		ShadowLooper.idleMainLooper();
		fonts.getView().findViewById(R.id.b_font_cancel).performClick();
		assertEquals(21, com.velsabex.dice.dialogs.DialogFonts.sizeMain);
		assertEquals(2, com.velsabex.dice.dialogs.DialogFonts.fontType);
	}

	@Test
	public void theSavedFontTypeShowsOnOutputLogAndHeaderAtStart() {
		// The index is the saved fontType: 0 expects the bold default typeface, 1 and 2 map to
		// these assets, and the null at 0 is never loaded.
		String[] fonts = { null, "fonts/scrgunny.ttf", "fonts/pizza_dude.ttf" };
		for (int type = 0; type < fonts.length; type++) {
			// commit writes synchronously, so the startApp on the next line reads the new value.
			prefs().edit().putInt("fontType", type).commit();
			ViewPagerMain main = startApp();
			Typeface expected = type == 0 ? Typeface.DEFAULT_BOLD : asset(main, fonts[type]);
			assertEquals(expected, DiceFrag.tvOutput.getTypeface());
			assertEquals(expected, DiceLogFrag.tvDiceLog.getTypeface());
			// The dice log header gets the same typeface as the output and the log.
			assertEquals(expected, ((TextView) main.findViewById(R.id.tv_dice_log_header)).getTypeface());
		}
	}

	/**
	 * The xlarge-port qualifier gives a layout where the orientation spinner and switch are
	 * present.
	 */
	@Test
	@Config(qualifiers = "xlarge-port")
	public void theDefaultOrientationIsSavedAndTheSwitchRestartsInTheOther() {
		ViewPagerMain main = startApp();
		((Spinner) main.findViewById(R.id.spinner_ori)).setSelection(2);
		// After the idle the chosen position 2 is saved under "ori".
		ShadowLooper.idleMainLooper();
		assertEquals(2, prefs().getInt("ori", 0));

		// The switch finishes the main screen and starts the splash screen again with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		main.findViewById(R.id.b_ori).performClick();
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// A splash built from that restart intent requests landscape, the orientation other than
		// the current portrait one.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, restart).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());

		// The static firstLoad is set back to true before a second splash is built; with "ori" at
		// position 1 that splash requests portrait.
		SplashScreen.firstLoad = true;
		((Spinner) main.findViewById(R.id.spinner_ori)).setSelection(1);
		ShadowLooper.idleMainLooper();
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
	}

	@Test
	public void theHintHidesWhenTappedAndStaysHiddenAfterARestart() {
		// The second startApp shows the tap was saved: the hint stays GONE after a restart.
		View hint = startApp().findViewById(R.id.image_view_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());

		assertEquals(View.GONE, startApp().findViewById(R.id.image_view_hint).getVisibility());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void inLandscapeTappingOneHintHidesAllThree() {
		ViewPagerMain main = startApp();
		// The xlarge-land layout has three hints, one per pane; tapping any one, the right here,
		// hides all three and saves showHint as false.
		int[] hints = { R.id.image_view_hint_left, R.id.image_view_hint_center, R.id.image_view_hint_right };
		for (int hint : hints) {
			assertEquals(View.VISIBLE, main.findViewById(hint).getVisibility());
		}
		main.findViewById(R.id.image_view_hint_right).performClick();
		for (int hint : hints) {
			assertEquals(View.GONE, main.findViewById(hint).getVisibility());
		}
		assertFalse(prefs().getBoolean("showHint", true));
	}

	/**
	 * Builds the expected typeface from the same asset path the app uses, for comparison with the
	 * views' typefaces.
	 */
	private static Typeface asset(ViewPagerMain main, String path) {
		return Typeface.createFromAsset(main.getAssets(), path);
	}
}
