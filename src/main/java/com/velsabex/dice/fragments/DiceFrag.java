/*
 * Drives the main dice screen, where the user sets how many dice to roll and a bonus, then sees
 * the result. Every edit writes straight to the static Roller.numberOfDice and Roller.Bonus and is
 * echoed into the label of the matching ToggleButton. The two toggles exclude each other: checking
 * one shows the numeric pad and hides the output, and numPress routes each digit to whichever
 * toggle is checked. Views are kept in static fields that onCreateView reassigns, so the static
 * refreshPager and setPage only work after a view exists. A saved mute preference turns click
 * sounds on the buttons off.
 */
package com.velsabex.dice.fragments;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.adapters.ViewAdapterDice;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.dialogs.DialogFonts;
import com.velsabex.dice.utils.DicePreferences;
import com.velsabex.dice.utils.SoundManager;
import com.viewpagerindicator.CirclePageIndicator;

public class DiceFrag extends Fragment {

	/**
	 * Digits typed since the toggle was checked or cleared; null means none yet, so the next digit
	 * starts a new value.
	 */
	public static String sNumberOfDice, sBonus;
	static ImageButton bUpDice, bDownDice, bUpBonus, bDownBonus;
	static Button bNP0, bNP1, bNP2, bNP3, bNP4, bNP5, bNP6, bNP7, bNP8, bNP9,
			bNPClear, bNPNeg;
	/**
	 * These toggles act as input fields: a checked toggle is the one the numeric pad edits.
	 */
	public static ToggleButton etNumberOfDice, etBonus;
	public static TextView tvOutput;
	static ImageView hintCenter;
	FragmentManager fm;
	public static ViewPager mViewPager;
	public static ViewAdapterDice mPagerAdapter;
	CirclePageIndicator titleIndicator;
	/**
	 * Page count handed to ViewAdapterDice when the pager adapter is built.
	 */
	public static int numberOfPages = 3;

	static RelativeLayout rLayout;

	SettingsFrag settings;

	DicePreferences prefs;

	OnSharedPreferenceChangeListener muteListener;

	public DiceFrag() {

		fm = getFragmentManager();
		settings = new SettingsFrag();
		// Used by the hint click handlers to persist ViewPagerMain.showHint.
		prefs = new DicePreferences();
	}

	/**
	 * The dice toggle wins if both are checked. At most three digits are kept, and a fourth push
	 * drops the oldest: "123" then 4 gives "234" and 234 dice. A leading zero survives in the
	 * string ("05" parses to 5), so "057" then 8 gives "578".
	 */
	private void numPress(String num) {

		if (etNumberOfDice.isChecked()) {
			if (sNumberOfDice == null) {
				sNumberOfDice = num;
			} else if (sNumberOfDice.length() == 3) {
				sNumberOfDice = sNumberOfDice.substring(1) + num;
			} else {
				sNumberOfDice = sNumberOfDice + num;

			}
			Roller.numberOfDice = Integer.parseInt(sNumberOfDice);
			// The on and off texts only take effect on the next state change; setText updates the
			// label at once.
			etNumberOfDice.setTextOn(Integer.toString(Roller.numberOfDice));
			etNumberOfDice.setTextOff(Integer.toString(Roller.numberOfDice));
			etNumberOfDice.setText(Integer.toString(Roller.numberOfDice));
		} else if (etBonus.isChecked()) {
			// Worked case: sBonus "-123" plus 4 gives "-234", because the length test ignores the
			// minus sign.
			if (sBonus == null) {
				sBonus = num;
			} else if (sBonus.replace("-", "").length() == 3) {
				// The sign stays; only the first of the three digits is dropped.
				sBonus = sBonus.replaceFirst("\\d", "") + num;
			} else {
				sBonus = sBonus + num;

			}
			// A leading "-" placed by the negate button parses to a negative bonus.
			Roller.Bonus = Integer.parseInt(sBonus);
			etBonus.setTextOn(Integer.toString(Roller.Bonus));
			etBonus.setTextOff(Integer.toString(Roller.Bonus));
			etBonus.setText(Integer.toString(Roller.Bonus));
		}
	}

	/**
	 * Applies the saved "mute" and re-reads it on any preference change. The default false leaves
	 * click sounds on. A new listener is registered on every onCreateView, and kept in a field, as
	 * SharedPreferences holds its listeners only weakly.
	 */
	private void setMuteListener() {
		SharedPreferences prefs = DiceApplication.getInstance()
				.getPreferences();
		prefs.registerOnSharedPreferenceChangeListener(muteListener = new OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences sharedPreferences, String key) {
				// Any preference change re-reads the mute flag, not only changes to its own key.
				muteButtons(sharedPreferences.getBoolean(SoundManager.MUTE, false));
			}
		});
		muteButtons(prefs.getBoolean(SoundManager.MUTE, false));
	}

	/**
	 * True silences click sounds on the arrow and pad buttons only; the toggles are left alone.
	 * The static buttons must already have been looked up, so this runs after onCreateView has
	 * assigned them.
	 */
	public void muteButtons(boolean disableSound) {
		bUpBonus.setSoundEffectsEnabled(!disableSound);
		bUpDice.setSoundEffectsEnabled(!disableSound);

		bDownBonus.setSoundEffectsEnabled(!disableSound);
		bDownDice.setSoundEffectsEnabled(!disableSound);

		bNP0.setSoundEffectsEnabled(!disableSound);
		bNP1.setSoundEffectsEnabled(!disableSound);
		bNP2.setSoundEffectsEnabled(!disableSound);
		bNP3.setSoundEffectsEnabled(!disableSound);
		bNP4.setSoundEffectsEnabled(!disableSound);
		bNP5.setSoundEffectsEnabled(!disableSound);
		bNP6.setSoundEffectsEnabled(!disableSound);
		bNP7.setSoundEffectsEnabled(!disableSound);
		bNP8.setSoundEffectsEnabled(!disableSound);
		bNP9.setSoundEffectsEnabled(!disableSound);

		bNPClear.setSoundEffectsEnabled(!disableSound);
		bNPNeg.setSoundEffectsEnabled(!disableSound);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// With a null parent, the root's layout_* attributes from the XML are not applied.
		final View v = inflater.inflate(R.layout.dice_main, null, false);

		// ViewPager
		mViewPager = (ViewPager) v.findViewById(R.id.viewpager_buttons);
		// A new adapter is built on every view creation and replaces the static one.
		mPagerAdapter = new ViewAdapterDice(getActivity(),
				getFragmentManager(), numberOfPages, 0);
		mViewPager.setAdapter(mPagerAdapter);

		// ViewPagerIndicator
		titleIndicator = (CirclePageIndicator) v.findViewById(R.id.vp_indicator);
		titleIndicator.setViewPager(mViewPager);

		// background
		rLayout = (RelativeLayout) v.findViewById(R.id.rl_parent);
		// Same 0 to 3 mapping as the other screens, here with the "_uc" drawables; other values
		// keep the layout's background.
		switch (SettingsFrag.background) {
		case 0:
			rLayout.setBackgroundResource(R.drawable.clay_uc);
			break;
		case 1:
			rLayout.setBackgroundResource(R.drawable.parchment_uc);
			break;
		case 2:
			rLayout.setBackgroundResource(R.drawable.brownpaper_uc);
			break;
		case 3:
			rLayout.setBackgroundResource(R.drawable.notebook_uc);
			break;
		}

		tvOutput = (TextView) v.findViewById(R.id.tv_output);

		// Types 1 and 2 load the Gunny and Pizza Dude asset fonts, as setFonts does. Any other
		// value keeps the layout's typeface.
		switch (DialogFonts.fontType) {
		case 0:
			tvOutput.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case 1:
			tvOutput.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/scrgunny.ttf"));
			break;
		case 2:
			tvOutput.setTypeface(Typeface.createFromAsset(getActivity()
					.getAssets(), "fonts/pizza_dude.ttf"));
			break;
		}

		// sizeMain is read as scaled pixels.
		tvOutput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DialogFonts.sizeMain);

		bUpDice = (ImageButton) v.findViewById(R.id.button_up_dice);
		bDownDice = (ImageButton) v.findViewById(R.id.button_down_dice);
		bUpBonus = (ImageButton) v.findViewById(R.id.button_up_bonus);
		bDownBonus = (ImageButton) v.findViewById(R.id.button_down_bonus);
		final ImageView hint = (ImageView) v.findViewById(R.id.image_view_hint);
		hintCenter = (ImageView) v
				.findViewById(R.id.image_view_hint_center);

		etNumberOfDice = (ToggleButton) v.findViewById(R.id.et_dice_number);
		etNumberOfDice.setTextOn(Integer.toString(Roller.numberOfDice));
		etNumberOfDice.setTextOff(Integer.toString(Roller.numberOfDice));
		etNumberOfDice.setText(Integer.toString(Roller.numberOfDice));

		etBonus = (ToggleButton) v.findViewById(R.id.et_bonus);
		etBonus.setTextOn(Integer.toString(Roller.Bonus));
		etBonus.setTextOff(Integer.toString(Roller.Bonus));
		etBonus.setText(Integer.toString(Roller.Bonus));

		final LinearLayout llNumPad = (LinearLayout) v
				.findViewById(R.id.ll_numpad);
		// The pad stays hidden until one of the toggles is checked.
		llNumPad.setVisibility(View.GONE);
		bNP0 = (Button) v.findViewById(R.id.button_np0);
		bNP1 = (Button) v.findViewById(R.id.button_np1);
		bNP2 = (Button) v.findViewById(R.id.button_np2);
		bNP3 = (Button) v.findViewById(R.id.button_np3);
		bNP4 = (Button) v.findViewById(R.id.button_np4);
		bNP5 = (Button) v.findViewById(R.id.button_np5);
		bNP6 = (Button) v.findViewById(R.id.button_np6);
		bNP7 = (Button) v.findViewById(R.id.button_np7);
		bNP8 = (Button) v.findViewById(R.id.button_np8);
		bNP9 = (Button) v.findViewById(R.id.button_np9);
		bNPClear = (Button) v.findViewById(R.id.button_np_clear);
		bNPNeg = (Button) v.findViewById(R.id.button_np_neg);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// On screens below 200 dpi the pad text is set to 18 (sp, the default unit of
		// setTextSize(float)) and gets 15 px of side padding.
		if (metrics.densityDpi < 200) {
			int textSize = 18;
			bNP0.setTextSize(textSize);
			bNP1.setTextSize(textSize);
			bNP2.setTextSize(textSize);
			bNP3.setTextSize(textSize);
			bNP4.setTextSize(textSize);
			bNP5.setTextSize(textSize);
			bNP6.setTextSize(textSize);
			bNP7.setTextSize(textSize);
			bNP8.setTextSize(textSize);
			bNP9.setTextSize(textSize);
			bNP0.setTextSize(textSize);
			bNPClear.setTextSize(textSize);
			bNPNeg.setTextSize(textSize);
			llNumPad.setPadding(15, 0, 15, 0);
		}

		// Must come after the button lookups, because it touches the buttons at once.
		setMuteListener();
		// Shows the last roll again after the view is rebuilt.
		tvOutput.setText(Roller.Roll);

		// In landscape, tapping the centre hint also hides the static hint views of SettingsFrag
		// and DiceLogFrag, so those views must exist. In both orientations the tap clears showHint
		// and saves it, so the hints stay hidden afterwards.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& ViewPagerMain.showHint == true) {
			hintCenter.setImageResource(R.drawable.helpcenter);
			hintCenter.setVisibility(View.VISIBLE);
			hintCenter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hintCenter.setVisibility(View.GONE);
					SettingsFrag.hintLeft.setVisibility(View.GONE);
					DiceLogFrag.hintRight.setVisibility(View.GONE);
					ViewPagerMain.showHint = false;
					prefs.saveSettings(getActivity());
				}

			});
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& ViewPagerMain.showHint == true) {
			hint.setVisibility(View.VISIBLE);
			hint.setImageResource(R.drawable.help);
			hint.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hint.setVisibility(View.GONE);
					ViewPagerMain.showHint = false;
					prefs.saveSettings(getActivity());
				}

			});
		}
		bNP1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("1");
			}
		});
		bNP2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("2");
			}
		});
		bNP3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("3");
			}
		});
		bNP4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("4");
			}
		});
		bNP5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("5");
			}
		});
		bNP6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("6");
			}
		});
		bNP7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("7");
			}
		});
		bNP8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("8");
			}
		});
		bNP9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("9");
			}
		});
		bNP0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numPress("0");
			}
		});
		// Flips the sign of a nonzero bonus and leaves 0 as it is. sBonus becomes, for example,
		// "-5", so a next digit 6 gives "-56". The off text is not set here; the bonus toggle sets
		// it when unchecked.
		bNPNeg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etBonus.isChecked()) {
					if (Roller.Bonus > 0) {
						Roller.Bonus = -Roller.Bonus;
						sBonus = Integer.toString(Roller.Bonus);
						etBonus.setTextOn(sBonus);
						etBonus.setText(sBonus);
					} else if (Roller.Bonus < 0) {
						Roller.Bonus = -Roller.Bonus;
						sBonus = Integer.toString(Roller.Bonus);
						etBonus.setTextOn(sBonus);
						etBonus.setText(sBonus);
					}
				}
				if (etNumberOfDice.isChecked()) {
					Toast.makeText(getActivity().getApplicationContext(),
							"You can not have Negitive Dice",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Resets the checked value to 0 and forgets the typed digits. A dice count of 0 is raised
		// to 1 when the dice toggle is unchecked.
		bNPClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etNumberOfDice.isChecked()) {
					sNumberOfDice = null;
					etNumberOfDice.setTextOn("0");
					etNumberOfDice.setText("0");
					Roller.numberOfDice = 0;
				} else if (etBonus.isChecked()) {
					sBonus = null;
					etBonus.setTextOn("0");
					etBonus.setText("0");
					Roller.Bonus = 0;
				}
			}
		});
		// setChecked(false) on the bonus toggle fires that toggle's else branch, which hides the
		// pad and shows the output. The pad and output calls here must therefore follow it, or the
		// pad would end up hidden. The empty on text blanks the label so that typing starts from
		// nothing.
		etNumberOfDice
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (etNumberOfDice.isChecked()) {
							etBonus.setChecked(false);
							llNumPad.setVisibility(View.VISIBLE);
							sNumberOfDice = null;
							etNumberOfDice.setTextOn("");
							tvOutput.setVisibility(View.INVISIBLE);
						} else {
							llNumPad.setVisibility(View.GONE);
							tvOutput.setVisibility(View.VISIBLE);

							// Leaving the pad with 0 dice, from a clear or a typed 0, falls back
							// to 1.
							if (Roller.numberOfDice == 0)
								Roller.numberOfDice = 1;

							etNumberOfDice.setTextOff(Integer
									.toString(Roller.numberOfDice));
						}
					}
				});
		// Mirrors the dice toggle: it unchecks the other toggle first, then shows the pad. The
		// bonus has no floor, so 0 and negative values are kept.
		etBonus.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (etBonus.isChecked()) {
					etNumberOfDice.setChecked(false);
					llNumPad.setVisibility(View.VISIBLE);
					sBonus = null;
					etBonus.setTextOn("");
					tvOutput.setVisibility(View.INVISIBLE);
				} else {
					llNumPad.setVisibility(View.GONE);
					etBonus.setTextOff(Integer.toString(Roller.Bonus));
					tvOutput.setVisibility(View.VISIBLE);
				}
			}
		});
		// There is no upper bound here, so the count can go past the three-digit limit of typing.
		bUpDice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Roller.numberOfDice++;

				etNumberOfDice.setTextOn(Integer.toString(Roller.numberOfDice));
				etNumberOfDice.setTextOff(Integer
						.toString(Roller.numberOfDice));
				etNumberOfDice.setText(Integer.toString(Roller.numberOfDice));
			}
		});
		bDownDice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The count never drops below 1 from this button; at 1 the label is just
				// rewritten.
				if (Roller.numberOfDice > 1)
					Roller.numberOfDice--;

				etNumberOfDice.setTextOn(Integer.toString(Roller.numberOfDice));
				etNumberOfDice.setTextOff(Integer
						.toString(Roller.numberOfDice));
				etNumberOfDice.setText(Integer.toString(Roller.numberOfDice));
			}
		});
		// The bonus is unbounded in both directions.
		bUpBonus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Roller.Bonus++;
				etBonus.setTextOn(Integer.toString(Roller.Bonus));
				etBonus.setTextOff(Integer.toString(Roller.Bonus));
				etBonus.setText(Integer.toString(Roller.Bonus));
			}
		});
		bDownBonus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Roller.Bonus--;
				etBonus.setTextOn(Integer.toString(Roller.Bonus));
				etBonus.setTextOff(Integer.toString(Roller.Bonus));
				etBonus.setText(Integer.toString(Roller.Bonus));
			}
		});

		return v;
	}

	/**
	 * Saves the current page, then reattaches the adapter, which resets the pager position, then
	 * restores the saved page.
	 */
	public static void refreshPager() {
		setPage();
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(ViewAdapterDice.CURRENT_PAGE);
	}

	public static void setPage() {
		ViewAdapterDice.CURRENT_PAGE = mViewPager.getCurrentItem();
	}

	@Override
	public void onPause() {
		// Stores the page index in the static field so the adapter can return to it later.
		ViewAdapterDice.CURRENT_PAGE = mViewPager.getCurrentItem();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Reads the pager's current item and sets it back after notifying the adapter. The
		// indicator is then synced to the same page.
		ViewAdapterDice.CURRENT_PAGE = mViewPager.getCurrentItem();
		mPagerAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(ViewAdapterDice.CURRENT_PAGE);
		titleIndicator.setCurrentItem(ViewAdapterDice.CURRENT_PAGE);
		super.onResume();
	}
}
