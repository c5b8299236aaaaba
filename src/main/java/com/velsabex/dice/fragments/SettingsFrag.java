/*
 * Builds the settings page of a three-panel dice screen and applies each choice right away through
 * static fields shared with DiceFrag, DiceLogFrag, SplashScreen, ViewPagerMain and DialogFonts.
 * onCreateView inflates the layout. onActivityCreated then calls setupViews, which sets the
 * starting state of each control from those static fields before it attaches the listeners that
 * write changes back and persist them through DicePreferences. Background and font changes are
 * pushed straight into the other panels' static views, so those panels must have built their views
 * first. An orientation change restarts the app through SplashScreen. A preference listener is
 * registered only between onResume and onPause.
 */
package com.velsabex.dice.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;
import com.velsabex.dice.activities.SplashScreen;
import com.velsabex.dice.activities.ViewPagerMain;
import com.velsabex.dice.dialogs.DialogD20Sounds;
import com.velsabex.dice.dialogs.DialogFonts;
import com.velsabex.dice.dialogs.DialogIOFun;
import com.velsabex.dice.utils.DicePreferences;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;
import com.velsabex.dice.utils.VersionHelper;

public class SettingsFrag extends Fragment{	
	
	static final String TAG = "SettingsFrag";
	/**
	 * Persists the static settings fields. It is created with the fragment, so each save reads
	 * whatever the static fields hold when it is called.
	 */
	DicePreferences prefs = new DicePreferences();
	/**
	 * Holds the latest font dialog; a new one replaces it on every font button press.
	 */
	DialogFonts dialogFonts;
	
	/**
	 * Keeps the tracking checkbox matching the stored preference when that key is written while
	 * this page is resumed. cbGoogle is assigned in setupViews during onActivityCreated, which
	 * runs before onResume registers this listener.
	 */
	private OnSharedPreferenceChangeListener prefsListener =
    	    new OnSharedPreferenceChangeListener() {
    	        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	            if (key.equals(GoogleAnalyticsHelper.GOOGLE_TRACKING)) {
    	                cbGoogle.setChecked(prefs.getBoolean(GoogleAnalyticsHelper.GOOGLE_TRACKING, false));
    	            }
    	        }
    };
	
	/**
	 * Index of the chosen background, from 0 to 4, shared with the other panels. It also serves as
	 * the background spinner position, so it must follow the order of R.array.backgrounds. It
	 * starts at 3.
	 */
	public static int background = 3;
	CheckBox cbGoogle;
	/**
	 * Whether the window is kept awake. It is static, so it outlives this fragment and sets the
	 * checkbox again when the views are rebuilt.
	 */
	public static boolean screenOn;
	/**
	 * Static so that setBackground can restyle this page alongside the other panels' static
	 * layouts.
	 */
	static RelativeLayout rLayout;
	/**
	 * Static so that the other panels' views can reach this hint; the click handler here hides all
	 * three hints.
	 */
	static ImageView hintLeft;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.settings, container, false);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through getView(), so setupViews must run after onCreateView has
		// returned the inflated layout.
		setupViews();
	    super.onActivityCreated(savedInstanceState);
	}
	
private void setupViews() {
		View v = getView();
		
		// Applies the saved background to this page only, using the same 0 to 4 mapping as
		// setBackground. An index outside that range leaves the layout's own background.
		rLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout_Settings);
		
		//sets background
		switch (background) {
	        case 0:                
	            rLayout.setBackgroundResource(R.drawable.clay_ul);
	            break;
	        case 1:
	            rLayout.setBackgroundResource(R.drawable.parchment_ul);
	            break;
	        case 2:
	            rLayout.setBackgroundResource(R.drawable.brownpaper_ul);
	            break;
	        case 3:
	            rLayout.setBackgroundResource(R.drawable.notebook_ul);
	            break;
	        case 4:
	            rLayout.setBackgroundColor(Color.WHITE);
	            break;            
		}    
		
		final CheckBox cbScreen = (CheckBox)v.findViewById(R.id.cb_screen_on);
		final CheckBox cbMute = (CheckBox)v.findViewById(R.id.cb_mute);
		
		Button bFonts = (Button)v.findViewById(R.id.b_fonts);
		
		Button bEmail = (Button)v.findViewById(R.id.b_email);
		Button bRate = (Button)v.findViewById(R.id.b_rate);
		
		Spinner sBackground = (Spinner)v.findViewById(R.id.spinner_background);
		Spinner sOri = (Spinner)v.findViewById(R.id.spinner_ori);
		
		Button bOri = (Button)v.findViewById(R.id.b_ori);
		TextView tvOri = (TextView)v.findViewById(R.id.tv_ori);
		ImageView iOri = (ImageView)v.findViewById(R.id.imageView_ori);
		
		Button bSpellBook = (Button)v.findViewById(R.id.b_spellbook);
		Button bExport = (Button)v.findViewById(R.id.b_export);
		Button bWebsite = (Button)v.findViewById(R.id.b_website);
		cbGoogle = (CheckBox)v.findViewById(R.id.cb_google_tracker);
		Button b20 = (Button)v.findViewById(R.id.b_d20srd);
		Button bTos = (Button)v.findViewById(R.id.b_tos);
		
		Button bTut = (Button)v.findViewById(R.id.b_tutorial);
		
		hintLeft = (ImageView)v.findViewById(R.id.image_view_hint_left);
		
		Button bD20 = (Button)v.findViewById(R.id.b_d20);
		
		//Sets checkboxes state on load
		cbGoogle.setChecked(GoogleAnalyticsHelper.isTrackerEnabled());
		
		// Starting states are set before any OnCheckedChangeListener is attached, so loading the
		// page does not run the save or mute handlers.
		cbScreen.setChecked(screenOn);
		
		// Mute state is read from the application's sound manager rather than from a static field
		// here.
		cbMute.setChecked(DiceApplication.getInstance().getSoundManager().isMuted());
		
		if (screenOn) {
			cbScreen.setChecked(true);
		}
		
		//Help block for left side. Other hints found in DiceFrag and DiceLogFrag
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				&& ViewPagerMain.showHint) {
			
			// The left hint shows only in landscape while ViewPagerMain.showHint is still true.
			// Tapping it dismisses every panel's hint.
			hintLeft.setVisibility(View.VISIBLE);			
			hintLeft.setImageResource(R.drawable.helpleft);
			hintLeft.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// clears all hints
					DiceFrag.hintCenter.setVisibility(View.GONE);
					// DiceFrag.hintCenter and DiceLogFrag.hintRight are static views set by those
					// fragments, so they must already exist when this runs.
					hintLeft.setVisibility(View.GONE);
					DiceLogFrag.hintRight.setVisibility(View.GONE);
					
					// Clearing the shared flag and then saving it means the hints do not come back
					// on later launches.
					ViewPagerMain.showHint = false;	//hides hints forever
					prefs.saveSettings(getActivity());
				}
				
			});
		}
		
		//sets up spinner for backgrounds
		ArrayAdapter<CharSequence> aBackground = ArrayAdapter
				.createFromResource(getActivity().getApplicationContext(), 
				R.array.backgrounds, R.layout.spinner_settings);
		
		aBackground.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sBackground.setAdapter(aBackground);
		
		// Spinner positions line up with background indexes. For example, a stored 3 selects the
		// fourth entry, which matches case 3 in setBackground.
		sBackground.setSelection(background);
		
		//Sets up default orientation Spinner
		ArrayAdapter<CharSequence> aOri = ArrayAdapter.createFromResource(
				getActivity().getApplicationContext(), R.array.ori, R.layout.spinner_settings);
		
		aOri.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sOri.setAdapter(aOri);
		
		// The orientation spinner shows SplashScreen.oriDefault, whose positions follow
		// R.array.ori.
		sOri.setSelection(SplashScreen.oriDefault);
		
		//Hides screen on option on the Blackberry PlayBook
		if (Build.MANUFACTURER.equals("RIM")) {
			// The keep-screen-on option is hidden when the build manufacturer string matches this
			// value.
			cbScreen.setVisibility(View.GONE);
		}
		
		//Hides SpellBook on Amazon, Nook and Blackberry
		if (VersionHelper.isNook() || VersionHelper.isAmazon() || VersionHelper.isRIM()) {
			// The external app button is hidden for any build flagged by these VersionHelper store
			// checks.
			bSpellBook.setVisibility(View.GONE);
		}			
		
		//Hides orientation options for small screens
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// The size bits of screenLayout are masked and compared as numbers. Normal, small and
			// undefined sizes fall below LARGE and hide all four orientation controls; large and
			// larger screens keep them.
			bOri.setVisibility(View.GONE);
			sOri.setVisibility(View.GONE);
			tvOri.setVisibility(View.GONE);
			iOri.setVisibility(View.GONE);
		}
		

		//d20 sound effects activation
		bD20.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				//Version check D20 Sounds
				if (VersionHelper.checkPro(getActivity().getApplicationContext())) {
					
					// The sound dialog opens only when VersionHelper.checkPro passes; otherwise a
					// version warning is shown.
					DialogD20Sounds dialogD20 = new DialogD20Sounds();
					dialogD20.show(getFragmentManager(), "dialogD20");
					
				} else {
					
					VersionHelper.versionWarning(getActivity());
				}
			}
		});
		
		//Google Analytics checkbox listening
		cbGoogle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tracker is switched to match the checkbox. When the preference listener
				// calls setChecked with a changed value, it also lands here and passes that value
				// back to enableTracker.
				if (cbGoogle.isChecked()) {
					GoogleAnalyticsHelper.enableTracker(true);
				}
				if (!cbGoogle.isChecked()) {
					GoogleAnalyticsHelper.enableTracker(false);
				}
			}
		});		
		
		//Action for export/import button
		bExport.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				//Version check
				if (VersionHelper.checkPro(getActivity().getApplicationContext())) {
					
					// Like the sounds dialog, export/import needs checkPro to pass. Each branch
					// records a different value in the same analytics custom variable slot 2.
					DialogIOFun dialogExIm = new DialogIOFun(getActivity().getBaseContext());		
					dialogExIm.show(getFragmentManager(), "dialogExIm");
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "Save and Load", "ButtonPress");
				} else {
					
					VersionHelper.versionWarning(getActivity());
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "Save and Load", "Demo Popup");
				}
			}
		});
		
		//Button for Orientation changing
		bOri.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				//Records and assigns orientation for restart
				if (getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE) {
					
					// The stored orientation is the opposite of the current one: landscape stores
					// 1 and portrait stores 2. Any other orientation value leaves oriCurrent as it
					// was.
					ViewPagerMain.oriCurrent = 1;		// portrait
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "SwitchOri", "Portrait");
				} else 
					if (getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_PORTRAIT) {
					
					ViewPagerMain.oriCurrent = 2;		// landscape
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "SwitchOri", "Landscape");
				}
				
				// Queued tracker events are sent now because the activity is about to finish.
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				// Marks the coming SplashScreen start as a restart rather than a first launch.
				SplashScreen.firstLoad = false;
				
				Intent intent = new Intent(getActivity().getApplicationContext(), SplashScreen.class);
				
				// CLEAR_TOP removes activities above an existing SplashScreen in the task.
				// finish() then closes the current activity, so the app is rebuilt in the new
				// orientation.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
				getActivity().finish();
			}
		});
		
		//Button for change in font click
		bFonts.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Font and size choices are read by setFonts from DialogFonts' static fields, not
				// from this instance.
				dialogFonts = new DialogFonts();
				dialogFonts.show(getFragmentManager(), "dialogFonts");
			}
		});
		
		//CheckBox action for screen_on, saved to preferences
		cbScreen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				
				// Adding or clearing FLAG_KEEP_SCREEN_ON acts on this activity's window at once.
				// The static screenOn records the choice so that saveSettings can persist it.
				if (cbScreen.isChecked()) {
					getActivity().getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
					screenOn = true;
				}
				if (!cbScreen.isChecked()) {
					getActivity().getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
					screenOn = false;
				}				
				
				prefs.saveSettings(getActivity());
			}
		});
		
		//Check box to mute sound effects
		cbMute.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mute is handed straight to the shared sound manager, which owns its own storage.
				DiceApplication.getInstance().getSoundManager().setMute(isChecked);
			}
		});
				
		//Selection for background
		sBackground.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Each selection is logged with the position as text, for example "2", and
				// dispatched at once.
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "BackgroundChoice"
						, Integer.toString(position));
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				// The shared index is updated before setBackground reads it.
				background = position;
				
				// the other fragments' layouts may not exist yet
				try {
					// setBackground also styles DiceFrag and DiceLogFrag through their static
					// layouts. A NullPointerException while those are not yet built is caught, and
					// the save below still runs.
					setBackground();
				} catch (NullPointerException e) {
					// Nothing Here
				}
				
				prefs.saveSettings(getActivity());
					
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing here				
			}
		}); 
		
		//Selection for default Orientation
		sOri.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// The default orientation is stored as the spinner position and then saved on its
				// own path through saveOrientation.
				SplashScreen.oriDefault = position;
				
				prefs.saveOrientation(getActivity());
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "DefaultOri"
						, Integer.toString(position));
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//Intent for feedback
		bEmail.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "D&D Dice", "Email");
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				// Opens a chooser for a plain-text send intent with the recipient and subject
				// already filled in.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		              String[] recipients = new String[]{"feedback@dicemaker.example"};
		              emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		              emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback - D&D Dice by dicemaker");
		              emailIntent.setType("text/plain");
		              startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
		
		//Intent to Rate The App
		bRate.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "D&D Dice", "Rating");
				GoogleAnalyticsHelper.getTracker().dispatch();	

				// The first matching store check picks the rating target. If neither matches, a
				// market: URI lets the device's default store app handle it.
				if (VersionHelper.isAmazon()) {
					
					Uri uri =  Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.velsabex.dice");
					
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
					
				} else if (VersionHelper.isNook()) {
						
					// This branch uses an action string and an extra that the matching store app
					// understands, with no data URI.
					Intent intent = new Intent();
					
	                intent.setAction("com.bn.sdk.shop.details");
	                
	                // D&D Dice EAN
	                intent.putExtra("product_details_ean", "2940043926869");
	                startActivity(intent);
	                
				} else {
					
					Uri uri =  Uri.parse("market://details?id=com.velsabex.dice");
					
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
				}
				
			}
		});
		
		
		
		//Button for link to website
		bWebsite.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "D&D Dice", "website");
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				Uri uri = Uri.parse("http://www.dicemaker.example");
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(intent);
			}
		});		
		
		//Button to link to tutorials
		bTut.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "D&D Dice", "tutorials");
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				Uri uri = Uri.parse("http://www.youtube.com/playlist?list=PLRcvJe3tsWWTvAfjiY3d1gHz0ErjkO8gi");
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(intent);
			}
		});	
		
		//Button to launch SpellBook
		bSpellBook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// If the package is present, its launch intent is started. If not, a toast
				// explains the button and the store listing for that package is opened.
				boolean installed = installCheck("com.zalzala.spellbook");
				
				if (installed) {
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "SpellBook", "Launch");
					GoogleAnalyticsHelper.getTracker().dispatch();
					
					Intent intent = getActivity().getPackageManager().
					getLaunchIntentForPackage("com.zalzala.spellbook");
					
					startActivity(intent);
				} else {
					
					GoogleAnalyticsHelper.getTracker().setCustomVar(2, "SpellBook", "Install");
					GoogleAnalyticsHelper.getTracker().dispatch();
					
					Toast toast = Toast.makeText(getActivity(), 
							"When app is install the button you just pressed will launch it."
							, Toast.LENGTH_LONG);
					toast.show();
					
					Uri uri =  Uri.parse("market://details?id=com.zalzala.spellbook");
					
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
				}
			}
		});
		
		//Button to open d20srd.org
		b20.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "d20srd", "Launch");
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				Uri uri = Uri.parse("http://www.d20srd.org/");
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(intent);	
			}
		});
		
		//TOS+
		bTos.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				GoogleAnalyticsHelper.getTracker().setCustomVar(2, "TOS+", "Launch");
				GoogleAnalyticsHelper.getTracker().dispatch();
				
				Uri uri = Uri.parse("http://theonlysheet.com/");
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				
				startActivity(intent);	
			}
		});
	}
	
	/**
	 * Applies the shared background index to all three panels, each with its own drawable variant.
	 * For example, index 1 gives this page parchment_ul, DiceFrag parchment_uc and DiceLogFrag
	 * parchment_ur, while index 4 makes all three plain white. Any of the three static layouts
	 * being null makes this throw, and an index outside 0 to 4 changes nothing.
	 */
	public void setBackground () {
		//sets background - this could be activated from outside this class
		switch (background) {
	        case 0:                
	            rLayout.setBackgroundResource(R.drawable.clay_ul);
	            DiceFrag.rLayout.setBackgroundResource(R.drawable.clay_uc);
	            DiceLogFrag.rLayout.setBackgroundResource(R.drawable.clay_ur);
	            break;
	        case 1:
	            rLayout.setBackgroundResource(R.drawable.parchment_ul);
	            DiceFrag.rLayout.setBackgroundResource(R.drawable.parchment_uc);
	            DiceLogFrag.rLayout.setBackgroundResource(R.drawable.parchment_ur);
	            break;
	        case 2:
	            rLayout.setBackgroundResource(R.drawable.brownpaper_ul);
	            DiceFrag.rLayout.setBackgroundResource(R.drawable.brownpaper_uc);
	            DiceLogFrag.rLayout.setBackgroundResource(R.drawable.brownpaper_ur);
	            break;
	        case 3:
	            rLayout.setBackgroundResource(R.drawable.notebook_ul);
	            DiceFrag.rLayout.setBackgroundResource(R.drawable.notebook_uc);
	            DiceLogFrag.rLayout.setBackgroundResource(R.drawable.notebook_ur);
	            break;
	        case 4:
	            rLayout.setBackgroundColor(Color.WHITE);
	            DiceFrag.rLayout.setBackgroundColor(Color.WHITE);
	            DiceLogFrag.rLayout.setBackgroundColor(Color.WHITE);
	            break;            
		}
	}
	
	/**
	 * Tests for an installed package by asking PackageManager for its info. A
	 * NameNotFoundException means the package is absent.
	 */
	private boolean installCheck(String packageName) {
		  PackageManager pm = getActivity().getPackageManager();
		  boolean app_installed = false;
		  try {
		   pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
		   app_installed = true;
		  } catch (PackageManager.NameNotFoundException e) {
			  
		   app_installed = false;
		  }
		  return app_installed ;
	}
	
	/**
	 * Pushes the font choice from DialogFonts into the output and log text views of the other two
	 * panels. Font assets are loaded through the given activity, and those static views must
	 * exist.
	 */
	public void setFonts(Activity activity) {
		Typeface tf;
		
		// Case 0 uses the built-in bold typeface, and cases 1 and 2 load TTF files from assets.
		// Any other value keeps the current typeface, but the sizes below are still applied.
		switch (DialogFonts.fontType) {
		case 0:
			tf = Typeface.DEFAULT_BOLD;
			DiceFrag.tvOutput.setTypeface(tf);
			DiceLogFrag.tvDiceLog.setTypeface(tf);
			DiceLogFrag.tvHeader.setTypeface(tf);
			break;
		case 1:
			tf = Typeface.createFromAsset(activity.getAssets(), "fonts/scrgunny.ttf");
			DiceFrag.tvOutput.setTypeface(tf);
			DiceLogFrag.tvDiceLog.setTypeface(tf);
			DiceLogFrag.tvHeader.setTypeface(tf);
			break;
		case 2:
			tf = Typeface.createFromAsset(activity.getAssets(), "fonts/pizza_dude.ttf");
			DiceFrag.tvOutput.setTypeface(tf);
			DiceLogFrag.tvDiceLog.setTypeface(tf);
			DiceLogFrag.tvHeader.setTypeface(tf);
			break;
		default:
			break;
		}
		// Sizes are in scaled pixels, so they follow the user's font scale. The log header gets
		// the typeface but no size change.
		DiceFrag.tvOutput.setTextSize(TypedValue.COMPLEX_UNIT_SP, DialogFonts.sizeMain);
		DiceLogFrag.tvDiceLog.setTextSize(TypedValue.COMPLEX_UNIT_SP, DialogFonts.sizeDL);
	}

	@Override
	public void onResume() {

	    // Registering in onResume and unregistering in onPause limits checkbox syncing to while
	    // the page is in the foreground.
	    super.onResume();
	    // register listener
	    DiceApplication.getInstance().getPreferences()
	              .registerOnSharedPreferenceChangeListener(prefsListener);
	}
	@Override
	public void onPause() {

	    super.onPause();

	    // unregister listener before leaving activity
	    DiceApplication.getInstance().getPreferences()
	              .unregisterOnSharedPreferenceChangeListener(prefsListener);
	}

}
