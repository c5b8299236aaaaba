/*
 * A Button that works in one of three modes, chosen by which build method is called. It can roll
 * one die type using the shared numberOfDice and Bonus, roll every enabled entry of a saved custom
 * set in CustomDiceHandler, or copy one saved set into another slot as a duplicator. onClick picks
 * the mode. A roll builds its text in the static Roll, prepends it to the static DiceLog, and
 * writes both into DiceFrag and DiceLogFrag. checkD20 must run on each die before playSound,
 * because playD20 reads the d20 flags it sets and then clears them. All static fields are shared
 * by every Roller instance.
 */
package com.velsabex.dice.customviews;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.dialogs.DialogCustomDice;
import com.velsabex.dice.dialogs.DialogDuplicate;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.DiceLogFrag;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;
import com.velsabex.dice.utils.SoundManager;
import com.velsabex.dice.utils.VersionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Roller extends Button implements View.OnClickListener,
		View.OnLongClickListener {
	public Context mContext;
	Activity mActivity;
	DialogCustomDice dialog;
	/**
	 * Text of the latest roll from any roller, since the field is static.
	 */
	public static String Roll = "Please roll a dice";
	/**
	 * Newest roll first, because each roll prepends its text here.
	 */
	public static String DiceLog = "";
	/**
	 * Read by diceCalculator and playSound; numPadHide turns a count of 0 into 1 before each
	 * standard or custom roll.
	 */
	public static int numberOfDice = 1;
	public static int Bonus = 0;
	public static Random generator = new Random();
	/**
	 * Number of sides for a standard roller; buildStandardRoller sets it.
	 */
	int iDieType;
	/**
	 * Slot index into CustomDiceHandler.customName and diceInfo, used by custom and duplicator
	 * rollers.
	 */
	int iID;
	public static CharSequence printTimeStamp;
	FragmentManager fm;
	public int sound;
	boolean isMulti;
	boolean isCustom = false;
	boolean isDuplicator = false;
	/**
	 * checkD20 sets the two flags while a roll is made (Nat on a 20, Crit on a 1), and playD20
	 * clears them.
	 */
	boolean booD20Nat = false;
	boolean booD20Crit = false;

	// ===========================================================
	// Constructor
	// ===========================================================
	public Roller(Context context) {
		super(context);
		init();
	}

	public Roller(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Roller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Only the click listener is set here; buildCustomRoller adds the long-click listener, so
		// only custom rollers open the edit menu.
		this.setOnClickListener(this);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void buildStandardRoller(int dieType, Context context) {
		// For example, dieType 20 gives the label "d20"; standardPress later needs mContext for
		// the pro check.
		iDieType = dieType;
		mContext = context;
		this.setText("d" + Integer.toString(iDieType));
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}

	public void buildCustomRoller(int id, FragmentManager fManage,
			Activity activity) {
		iID = id;
		fm = fManage;
		mActivity = activity;
		// mActivity is kept for versionWarning and fm for showing the dialog in onLongClick.
		mContext = mActivity.getApplicationContext();
		isCustom = true;

		this.setText(CustomDiceHandler.customName[id]);
		this.setOnLongClickListener(this);
	}

	public void buildDuplicator(int id) {
		// No context is stored, because a duplicator press only copies data between slots.
		iID = id;
		isDuplicator = true;

		this.setText(CustomDiceHandler.customName[id]);
	}

	private SoundManager getSound() {
		return DiceApplication.getInstance().getSoundManager();
	}

	// Date and Time Stamp
	public static void genTimeStamp() {
		Date d = new Date();
		// The "hh:mm aa" pattern gives 12-hour time with an AM/PM marker; both roll builders read
		// printTimeStamp right after calling this.
		printTimeStamp = DateFormat.format("hh:mm aa", d.getTime());
	}

	private void standardPress() {
		// Runs first so numberOfDice is at least 1 before the roll.
		numPadHide();
		DiceFrag.tvOutput.setText(diceCalculator(iDieType));
		DiceLogFrag.tvDiceLog.setText(DiceLog);
		GoogleAnalyticsHelper.getTracker().setCustomVar(
				1,
				"Roller",
				"Standard, is Pro:"
						+ Boolean.toString(VersionHelper.checkPro(mContext)));
	}

	private String diceCalculator(int diceType) {
		int Total = 0;
		int remainingRoll = numberOfDice;
		int bonus = Bonus;
		int subTotal = 0;
		genTimeStamp();
		// Example: 2 dice, diceType 6, Bonus 3, rolls 4 and 5 give "<time> [2d6]+3: (4 + 5) + 3 =
		// 12". A negative bonus is left out of the header, but it is still appended as " + -2" and
		// added to the total.
		Roll = printTimeStamp + " [" + Integer.toString(numberOfDice) + "d"
				+ Integer.toString(diceType) + "]";

		if (bonus > 0)
			Roll = Roll + "+" + Integer.toString(bonus);

		Roll = Roll + ": (";

		int whileCounter = 0;
		while (remainingRoll != 0) {
			// whileCounter stays 0 only for the first die, so no " + " comes before it.
			if (whileCounter != 0)
				Roll = Roll + " + ";
			// nextInt(n) returns 0 to n-1, so adding 1 gives 1 to n; a diceType of 0 or less makes
			// nextInt throw IllegalArgumentException.
			subTotal = generator.nextInt(diceType) + 1;
			checkD20(diceType, subTotal);
			Total = Total + subTotal;
			Roll = Roll + Integer.toString(subTotal);
			remainingRoll = remainingRoll - 1;
			whileCounter = 1;
		}

		Roll = Roll + ")";

		if (bonus != 0) {
			Total = Total + bonus;
			Roll = Roll + " + " + bonus;
		}

		// Sound is picked after every die, so the d20 flags cover the whole roll.
		playSound();
		Roll = Roll + " = " + Total + "\n";
		DiceLog = Roll + DiceLog;
		return Roll;
	}

	private void customPress() {
		numPadHide();
		// Without pro, only slots 0 through 8 roll; other slots show the version warning.
		if (VersionHelper.checkPro(mContext) || iID <= 8) {
			DiceFrag.tvOutput.setText(customRoller(iID));
			DiceLogFrag.tvDiceLog.setText(DiceLog);
			GoogleAnalyticsHelper
					.getTracker()
					.setCustomVar(
							1,
							"Roller",
							"Custom, is Pro:"
									+ Boolean
											.toString(VersionHelper
													.checkPro(mContext)));
		} else {
			VersionHelper.versionWarning(mActivity);
			GoogleAnalyticsHelper.getTracker().setCustomVar(1, "Roller",
					"CustomDemoWarning");
		}
	}

	private void duplicatorPress() {
		// The source is the slot chosen in the menu (CustomDiceHandler.id); the target is this
		// button's own slot.
		int id = CustomDiceHandler.id;
		CustomDiceHandler.customName[iID] = CustomDiceHandler.customName[id];
		// clone makes a shallow copy, so the two slots hold separate lists; changing one slot's
		// list later leaves the other unchanged.
		ArrayList<String> arrayDup = (ArrayList<String>) CustomDiceHandler.diceInfo
				.get(id).clone();
		CustomDiceHandler.diceInfo.set(iID, arrayDup);
		this.setText(CustomDiceHandler.customName[id]);

		// Setting the adapter again and restoring the page makes the duplicate dialog's pager show
		// the copied name. Nothing is saved until Apply in DialogDuplicate.
		DialogDuplicate.mPagerAdapter.notifyDataSetChanged();
		int pos = DialogDuplicate.mViewPager.getCurrentItem();
		DialogDuplicate.mViewPager.setAdapter(DialogDuplicate.mPagerAdapter);
		DialogDuplicate.mViewPager.setCurrentItem(pos);
	}

	private String customRoller(int id) {
		// Each entry has the form "count,typeIndex,bonus,enabled". For example, "2,6,1,true" with
		// rolls 3 and 5 adds "  [2d6]+1: (3 + 5) + 1 = 9" to the text and 9 to the total.
		int size = CustomDiceHandler.diceInfo.get(id).size();
		int diceNumber;
		String diceType;
		int bonus;
		Boolean enabled;
		int remainingRoll;
		int subTotal;
		int whileCounter;
		// Tracked total
		int total = 0;

		genTimeStamp();
		Roll = printTimeStamp + " [" + CustomDiceHandler.customName[id]
				+ "]\n";

		// Go through and process each individual die
		for (int i = 0; i < size; i++) {
			// Parse data at each position
			String[] info = parseDie(CustomDiceHandler.diceInfo.get(id).get(i)
					.toString());
			diceNumber = Integer.parseInt(info[0]);
			diceType = info[1];
			bonus = Integer.parseInt(info[2]);
			// Boolean.valueOf gives true only for "true" (in any case); any other text skips the
			// entry.
			enabled = Boolean.valueOf(info[3]);

			// Skip roll if it's disabled
			if (enabled) {
				// Reset remainingRoll and subTotal
				remainingRoll = diceNumber;
				subTotal = 0;
				// "dX" marks an entry with no die type; it adds a notice line and nothing to the
				// total.
				if (!diceType.equalsIgnoreCase("dX")) {

					Roll = Roll + "  [" + diceNumber + diceType + "]";

					if (bonus > 0)
						Roll = Roll + "+" + Integer.toString(bonus);

					Roll = Roll + ": (";

					whileCounter = 0;
					while (remainingRoll != 0) {
						if (whileCounter != 0)
							Roll = Roll + " + ";
						// Drops the leading "d", so "d100" gives 100.
						int diceNum = Integer.parseInt(diceType.substring(1));
						int dice = generator.nextInt(diceNum) + 1;
						checkD20(diceNum, dice);
						subTotal = subTotal + dice;
						Roll = Roll + Integer.toString(dice);
						remainingRoll = remainingRoll - 1;
						whileCounter = 1;
					}

					Roll = Roll + ")";

					if (bonus != 0) {
						subTotal = subTotal + bonus;
						Roll = Roll + " + " + bonus;
					}

					Roll = Roll + " = " + subTotal + "\n";
					total = total + subTotal;

				} else {
					Roll = Roll + "     Type of dice is not defined\n";
				}
			}

		}
		playSound();
		Roll = Roll + "\n  Total: " + total + "\n";
		DiceLog = Roll + DiceLog;
		return Roll;
	}

	private Set<Integer> genSet() {
		// A set gives each enabled, defined die size once, so every size plays its sound once per
		// roll however many entries use it.
		Set<Integer> setTypes = new HashSet<Integer>();
		int size = CustomDiceHandler.diceInfo.get(iID).size();
		for (int i = 0; i < size; i++) {
			String[] info = parseDie(CustomDiceHandler.diceInfo.get(iID).get(i)
					.toString());
			String diceType = info[1];
			Boolean enabled = Boolean.valueOf(info[3]);
			if (enabled) {
				if (!diceType.equalsIgnoreCase("dX")) {
					setTypes.add(Integer.valueOf(diceType.substring(1)));
				}
			}
		}
		return setTypes;
	}

	private void numPadHide() {
		// Unchecks both input toggles. A count of 0 is fixed in the field, the text view and
		// DiceFrag.sNumberOfDice, because a 0-dice roll would produce no dice.
		DiceFrag.etBonus.setChecked(false);
		DiceFrag.etNumberOfDice.setChecked(false);
		if (numberOfDice == 0) {
			numberOfDice = 1;
			DiceFrag.etNumberOfDice.setText("1");
			DiceFrag.sNumberOfDice = "1";
		}
	}

	private void playSound() {
		// isMulti comes from numberOfDice even for custom rolls; there, only the d20 sound uses
		// it, and other sizes pass false.
		isMulti = numberOfDice > 1;
		if (isCustom) {
			Set<Integer> setTypes = genSet();
			Iterator<Integer> it = setTypes.iterator();
			while (it.hasNext()) {
				final int die = it.next();
				if (die == 20)
					playD20();
				else
					getSound().playSound(die, false);
			}
		} else {
			if (iDieType == 20)
				playD20();
			else
				getSound().playSound(iDieType, isMulti);
		}
	}

	// D20 has special circumstances that needed to be met
	private void playD20() {
		// Both flags win first; for example, a 2d20 roll of 1 and 20 sets both.
		if (booD20Nat && booD20Crit) {
			getSound().playD20Sound(SoundManager.D20BOTH, isMulti);
		} else if (booD20Nat) {
			getSound().playD20Sound(SoundManager.D20NATURAL, isMulti);
		} else if (booD20Crit) {
			getSound().playD20Sound(SoundManager.D20CRITICAL, isMulti);
		} else {
			getSound().playSound(20, isMulti);
		}
		// Reset the bools
		booD20Crit = false;
		booD20Nat = false;
	}

	// D20 nat value checker
	private void checkD20(int diceNumber, int subTotal) {
		// Only a d20 counts: a 1 sets Crit, a 20 sets Nat, and other faces change nothing.
		if (diceNumber == 20) {
			switch (subTotal) {
			case 1:
				booD20Crit = true;
				break;
			case 20:
				booD20Nat = true;
				break;
			default:
				break;
			}
		}
	}

	public static String[] parseDie(String die) {
		String[] info;
		String[] array = new String[] { "dX", "d100", "d20", "d12", "d10", "d8",
				"d6", "d4", "d3" };

		// Splits into at most four parts. The second part is an index into the table, so
		// "1,2,0,true" gives {"1","d20","0","true"}; an index outside 0 to 8 throws
		// ArrayIndexOutOfBoundsException.
		info = die.split("[,]", 4);
		info[1] = array[Integer.parseInt(info[1])];
		return info;
	}

	// ===========================================================
	// View.OnClickListener
	// ===========================================================

	@Override
	public void onClick(View view) {
		// Duplicator mode is checked first; a roller built by neither custom method rolls as
		// standard.
		if (isDuplicator) {
			duplicatorPress();
		} else if (isCustom) {
			customPress();
		} else {
			standardPress();
		}
	}

	// ===========================================================
	// View.OnLongClickListener
	// ===========================================================
	// Trigger menu for creating custom rollers
	@Override
	public boolean onLongClick(View view) {
		// Uses the same pro gate as customPress.
		if (VersionHelper.checkPro(mContext) || iID <= 8) {
			// Tells DialogCustomDice which slot to edit.
			CustomDiceHandler.id = iID;
			dialog = new DialogCustomDice();
			dialog.show(fm, "customDialog");
		} else {
			VersionHelper.versionWarning(mActivity);
		}
		// The long press is consumed, so lifting the finger does not also roll.
		return true;
	}

}
