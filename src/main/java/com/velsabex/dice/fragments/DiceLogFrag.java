/*
 * Builds the dice log page. It inflates its layout and picks a background from the shared
 * background setting, using a different drawable set depending on lowerView. It then applies the
 * chosen font and size and shows the shared DiceLog text. The views are kept in static fields, so
 * all instances of this fragment share them. The clear button replaces the log and the dice page's
 * output with one stamped "Cleared" line. In landscape, a hint image hides all three page hints
 * and saves settings when tapped.
 */
package com.velsabex.dice.fragments;

import static com.velsabex.dice.activities.ViewPagerMain.showHint;
import static com.velsabex.dice.customviews.Roller.DiceLog;
import static com.velsabex.dice.customviews.Roller.genTimeStamp;
import static com.velsabex.dice.customviews.Roller.printTimeStamp;
import static com.velsabex.dice.dialogs.DialogCustomDice.lowerView;
import static com.velsabex.dice.dialogs.DialogFonts.fontType;
import static com.velsabex.dice.dialogs.DialogFonts.sizeDL;
import static com.velsabex.dice.fragments.SettingsFrag.background;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.dice.R;
import com.velsabex.dice.utils.DicePreferences;

public class DiceLogFrag extends Fragment {
	public static TextView tvDiceLog;
	static TextView tvHeader;
	static ImageView hintRight;
	static RelativeLayout rLayout;
	SettingsFrag settings = new SettingsFrag();
	/**
	 * Used only by the hint click handler to persist showHint.
	 */
	DicePreferences prefs = new DicePreferences();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dicelog, container, false);
		// Load background from settings and gradient from customdice view
		rLayout = (RelativeLayout) v.findViewById(R.id.rl_dice_container);
		// When lowerView is false the "_ur" drawables are used, otherwise the "_lr" ones; a
		// background value outside 0 to 4 keeps the layout's own background.
		if(lowerView == false){
			switch(background){
				case 0:rLayout.setBackgroundResource(R.drawable.clay_ur);
					   break;
				case 1:rLayout.setBackgroundResource(R.drawable.parchment_ur);
					   break;
				case 2:rLayout.setBackgroundResource(R.drawable.brownpaper_ur);
					   break;
				case 3:rLayout.setBackgroundResource(R.drawable.notebook_ur);
					   break;
				case 4:rLayout.setBackgroundColor(Color.WHITE);
					   break;
				default:break;
				}
		}
		if(lowerView == true){
			switch(background){
				case 0:rLayout.setBackgroundResource(R.drawable.clay_lr);
					   break;
				case 1:rLayout.setBackgroundResource(R.drawable.parchment_lr);
					   break;
				case 2:rLayout.setBackgroundResource(R.drawable.brownpaper_lr);
					   break;
				case 3:rLayout.setBackgroundResource(R.drawable.notebook_lr);
					   break;
				case 4:rLayout.setBackgroundColor(Color.WHITE);
					   break;
				default:break;
				}
		}
		
		// Load header textview
		tvHeader = (TextView) v.findViewById(R.id.tv_dice_log_header);
		
		// Load & set textview for dice log
	    tvDiceLog = (TextView) v.findViewById(R.id.tv_dicelog);
	    // Shows the shared log as it is when the view is created.
	    tvDiceLog.setText(DiceLog);
	    
	    // Set textview font & size
	    switch(fontType){
	    	case 0:Typeface tf = Typeface.DEFAULT_BOLD;
	    		   tvDiceLog.setTypeface(tf);
	    		   tvHeader.setTypeface(tf);
	    		   break;
	    	case 1:Typeface tf1 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/scrgunny.ttf");
	    		   tvDiceLog.setTypeface(tf1);
	    		   tvHeader.setTypeface(tf1);
	    		   break;
	    	case 2:Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(),"fonts/pizza_dude.ttf");
				   tvDiceLog.setTypeface(tf2);
				   tvHeader.setTypeface(tf2);
				   break;	    		   
	    	default:break;
	    }
			
		// sizeDL is read as scaled pixels, so the user's system font scale also applies.
		tvDiceLog.setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeDL);
		
		// Load Clear Button
		Button bClear = (Button) v.findViewById(R.id.button_clear);
		
		//Hint for clear button in landscape
		hintRight = (ImageView)v.findViewById(R.id.image_view_hint_right);
		// The hint appears only in landscape while showHint is true; otherwise it keeps its layout
		// visibility and gets no listener.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && showHint == true){
			hintRight.setVisibility(View.VISIBLE);
			hintRight.setImageResource(R.drawable.helpright);
			hintRight.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Relies on DiceFrag and SettingsFrag having already set their static hint
					// views.
					DiceFrag.hintCenter.setVisibility(View.GONE);
					SettingsFrag.hintLeft.setVisibility(View.GONE);
					hintRight.setVisibility(View.GONE);
					// showHint is cleared before saving so that the stored settings record false.
					showHint=false;
					prefs.saveSettings(getActivity());
				}});
		}
		
		
		bClear.setOnClickListener(new View.OnClickListener(){
	          @Override
	          public void onClick(View v) { 
	        	// Called first because printTimeStamp is read on the next lines.
	        	genTimeStamp();	
	        	// Replaces the whole log rather than appending, so earlier rolls are discarded and
	        	// the log becomes one line: the stamp followed by "Cleared".
	        	DiceLog = printTimeStamp + "Cleared";
	        	// Set dice log & output texts
				DiceFrag.tvOutput.setText(printTimeStamp + "Cleared");
				tvDiceLog.setText(DiceLog);
	          }
	       });
		
		return v;
	}
}
