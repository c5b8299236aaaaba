/*
 * Activity screen for building or editing one custom die, whose slot is picked by the static id
 * and whose mode is picked by the static menuPick, both set before launch. It wraps a list of
 * comma-separated row strings in a D20Adapter shown in a ListView, and the Add button appends a
 * default row. Apply writes the name and rows back into the shared static customName and diceInfo
 * at index id, saves both through DicePreferences, sets the DialogCustomDice flags, refreshes the
 * dice pager and finishes. Cancel only clears DialogCustomDice.lowerView and finishes, so nothing
 * is saved.
 */
package com.velsabex.dice.activities;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsabex.dice.R;
import com.velsabex.dice.adapters.D20Adapter;
import com.velsabex.dice.dialogs.DialogCustomDice;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.fragments.SettingsFrag;
import com.velsabex.dice.utils.DicePreferences;
import com.velsabex.dice.utils.GoogleAnalyticsHelper;
import com.velsabex.dice.utils.VersionHelper;

import java.util.ArrayList;

public class CustomDiceHandler extends FragmentActivity {
	 
    /**
     * One name per custom-die slot, sized from DiceFrag.numberOfPages; with 3 pages this gives
     * (3-1)*8+1 = 17 slots. The same index id selects the matching entry in diceInfo.
     */
    public static String[] customName = new String[(DiceFrag.numberOfPages - 1) * 8 + 1];
    /**
     * Must be a valid index into both diceInfo and customName before onCreate runs, since onCreate
     * calls diceInfo.get(id) even in Add mode.
     */
    public static int id;
    /**
     * One inner list of row strings per die, such as "1,0,0,true", kept parallel to customName by
     * index.
     */
    public static ArrayList<ArrayList<String>> diceInfo = new ArrayList<ArrayList<String>>();
    public static ListView list;
    /**
     * 0 starts a new die with one default row, 1 loads the stored rows at id, and any other value
     * leaves adapter unset.
     */
    public static int menuPick = 0;
    D20Adapter adapter;
    DicePreferences prefs = new DicePreferences();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Google Analytics */
        GoogleAnalyticsHelper.getTracker().trackPageView("/CustomDiceHandler");

        /* Screen Orientation */
        SplashScreen.screenOri(this);

        /* Full Screen */
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (!VersionHelper.isNook()) {
        	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

        // Runs after requestFeature because Android only accepts window features before the
        // content view is set.
        setContentView(R.layout.custom_dice);
        
        /* Set Background */
        LinearLayout lLayoutLeft = (LinearLayout) findViewById(R.id.LinearLayout_lowerleft);
    	RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Custom);
    	    	
    	// Each background index from 0 to 3 picks a matching pair of drawables for the lower-left
    	// strip and the main layout, 4 uses plain white, and any other value keeps the layout's
    	// own background.
    	switch (SettingsFrag.background) {
    		case 0:
    			lLayoutLeft.setBackgroundResource(R.drawable.clay_ll);
    			rLayout.setBackgroundResource(R.drawable.clay_lc);
    			break;
    		case 1:
    			lLayoutLeft.setBackgroundResource(R.drawable.parchment_ll);
    			rLayout.setBackgroundResource(R.drawable.parchment_lc);
    			break;
    		case 2:
    			lLayoutLeft.setBackgroundResource(R.drawable.brownpaper_ll);
    			rLayout.setBackgroundResource(R.drawable.brownpaper_lc);
    			break;
    		case 3:
    			lLayoutLeft.setBackgroundResource(R.drawable.notebook_ll);
    			rLayout.setBackgroundResource(R.drawable.notebook_lc);
    			break;
    		case 4:
    			lLayoutLeft.setBackgroundColor(Color.WHITE);
    			rLayout.setBackgroundColor(Color.WHITE);
    			break;
    	}
    	
    	/* Volume keys control the media stream */
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);

    	list = (ListView) this.findViewById(R.id.listView_custom);
    	// A transparent cache colour hint lets the textured background show through while the list
    	// scrolls, instead of a solid fill.
    	list.setCacheColorHint(0);
        final TextView tvTitle = (TextView) findViewById(R.id.textView_custom);
        final EditText etName = (EditText) findViewById(R.id.editText_custom);
        final Button add = (Button) findViewById(R.id.button_add);
        final Button apply = (Button) findViewById(R.id.button_apply);
        final Button cancel = (Button) findViewById(R.id.button_cancel);
        
        final String wholeThang = diceInfo.toString();
        Log.d("diceInfo", wholeThang);
        // Evaluated in every mode, so an out-of-range id throws here even when adding.
        final String currentDice = diceInfo.get(id).toString();
        Log.d("currentDice", currentDice);

        switch (menuPick) {
        	case 0: // Add
        		etName.setText("");
        		adapter = new D20Adapter(new ArrayList<String>());
                // A fresh die starts with exactly one row holding the same default string that the
                // Add button uses.
                adapter.adapterInfo.add("1,0,0,true");
        		break;

        	case 1: // Edit
        		etName.setText(customName[id]);
        		// Apply later replaces this slot with adapter.getArray(), so edits only reach
        		// diceInfo on Apply.
        		adapter = new D20Adapter(diceInfo.get(id));
        		break;
        		
        	default:
    			break;
        }
        
        list.setAdapter(adapter);
        
        /* Keep the current scroll position */
        final int index = list.getFirstVisiblePosition();
        // The adapter was only just set and nothing is laid out yet, so the list normally has no
        // child here and the offset falls back to 0.
        final View v = list.getChildAt(0);
        int i = 0;
        if (v == null) {
			i = 0;
		} else {
			i = v.getTop();
		}
        list.setSelectionFromTop(index, i);

        tvTitle.setText("Custom Dice");

        add.setOnClickListener(new View.OnClickListener() {
            @TargetApi(14)
			@Override
            public void onClick(final View v) {
            	// The size read before the add is the new row's index, for example 2 when two rows
            	// exist, and it is handed to the adapter as the row to animate.
            	int size = adapter.adapterInfo.size();
                adapter.adapterInfo.add("1,0,0,true");
                D20Adapter.addAni = true;
                D20Adapter.addPosition = size;
                // Invalidating rather than just notifying a change makes the list rebuild every
                // row view, so the new row is drawn.
                adapter.notifyDataSetInvalidated();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomDiceHandler.this.overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
                
                // The name is stored first and the rows second, and both are written to the same
                // slot id before either save runs.
                customName[id] = etName.getText().toString();

                diceInfo.set(id, CustomDiceHandler.this.adapter.getArray());

                prefs.saveStrings(CustomDiceHandler.this);
                prefs.saveArrayLists(CustomDiceHandler.this);

                // These static flags tell DialogCustomDice that a change was applied and that the
                // lower view is closed.
                DialogCustomDice.apply = true;
                DialogCustomDice.lowerView = false;

                // The pager is refreshed before finishing so the dice pages show the new name and
                // rows.
                DiceFrag.refreshPager();
                CustomDiceHandler.this.finish();
                System.gc();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DialogCustomDice.lowerView = false;

                finish();
                System.gc();
            }
        });
    }

    @Override
	protected void onResume() {
        // Resuming plays the upward slide and pausing plays the downward slide.
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
	    super.onResume();
	}

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
		// The shared analytics tracker is released when this screen is destroyed.
		GoogleAnalyticsHelper.onDistroyTracker();
	}
}
