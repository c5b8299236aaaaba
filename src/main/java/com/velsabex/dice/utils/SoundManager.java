/*
 * Loads every dice roll sample into one SoundPool at construction and plays them by die size, with
 * single and multiple roll variants, unless the stored mute flag is set. Three d20 events each get
 * a sample chosen by a stored spinner index, and changing any one reloads all three. A d20 event
 * with no special sample falls back to the plain d20 sound. The fields hold SoundPool sample ids,
 * not resource ids, and 0 means none, which play and unloadSound skip.
 */
package com.velsabex.dice.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.velsabex.dice.DiceApplication;
import com.velsabex.dice.R;

public class SoundManager {

	static final String TAG = "SoundManager";
	
	public static final String MUTE = "mute";
	public static final String D20NATURALKEY = "d20Nat";
	public static final String D20BOTHKEY = "d20Both";
	public static final String D20CRITICALKEY = "d20Crit";
	
	/**
	 * Allows ten streams at once, all on the music audio stream.
	 */
	private SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	
	public static final int D20NATURAL = 1;
	public static final int D20BOTH = 2;
	public static final int D20CRITICAL = 3;
	
	private int d20Nat = 0; 
	private int d20Both = 0;
	private int d20Crit = 0;
	private int d100multi = 0;
	private int d100one = 0;
	private int d10multi = 0;
	private int d10one = 0;
	private int d3multi = 0;
	private int d3one = 0;
	private int d8multi = 0;
	private int d8one = 0;
	private int d6one = 0;
	private int d6multi = 0;
	private int d12one = 0;
	private int d12multi = 0;
	private int d20one = 0;
	private int d20multi = 0;
	private int d4one = 0;
	private int d4multi = 0;
	private int previewId = 0;
	
    private Context context;
	
	public SoundManager(Context context){
		this.context = context;
		initDice();
	}
    
	public boolean isMuted(){
		return DiceApplication.getInstance().getPreferences()
				.getBoolean(MUTE, false);
	}
	public void setMute(boolean isMute){
		DiceApplication.getInstance().getPreferences()
				.edit().putBoolean(MUTE, isMute).commit();
	}
	
    public void playSound(int die, boolean multi) {
        // Despite its name, resId receives a loaded sample id; a size not listed, such as 5,
        // leaves 0 and plays nothing.
        int resId = 0;
        switch(die) {
        case 3: resId = multi ? d3multi : d3one; break;
        case 4: resId = multi ? d4multi : d4one; break;
		case 6: resId = multi ? d6multi : d6one; break;
		case 8: resId = multi ? d8multi : d8one; break;
        case 10: resId = multi ? d10multi : d10one; break;
        case 12: resId = multi ? d12multi : d12one; break;
        case 20: resId = multi ? d20multi : d20one; break;
        case 100: resId = multi ? d100multi : d100one; break;
        }
		play(resId);
	}
    public void playD20Sound(int d20Special, boolean multi){
    	int resId = 0;
    	switch(d20Special){
    	case SoundManager.D20NATURAL: resId = d20Nat; break;
    	case SoundManager.D20BOTH: resId = d20Both; break;
    	case SoundManager.D20CRITICAL: resId = d20Crit; break;
    	}
    	// An unknown event code leaves 0 and falls back to the ordinary d20 sound for that roll.
    	if(resId == 0)
    		playSound(20, multi);
    	else
    		play(resId);
    }
    
	/**
	 * Unloads the previous preview, then plays the new sample once loading completes and unloads
	 * it. The listener reads previewId at callback time, after the assignment below.
	 */
	public void previewSound(int spinnerChoice) {
		int resId = getD20SpecialresId(spinnerChoice);
		unloadSound(previewId);
		soundPool
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool,
							int sampleId, int status) {
						play(previewId);
						// Detaching after one play stops later loads, such as initD20 reloads,
						// from setting off a preview.
						soundPool.setOnLoadCompleteListener(null);
						unloadSound(previewId);
					}
				});
			// The listener ignores which sample finished and plays previewId, so it relies on this
			// load being the next one to complete.
			previewId = loadSound(resId);
	}
	
	public void setD20Special(String key, int spinnerChoice){
		SharedPreferences.Editor editor = DiceApplication.getInstance()
				.getPreferences().edit();
		// Stores the spinner index under the given key, then reloads the three special samples so
		// the choice applies from the next roll.
		editor.putInt(key, spinnerChoice)
				.commit();
		initD20();
	}
	public int getD20Selection(String key){
		return DiceApplication.getInstance().getPreferences()
				.getInt(key, 0);		
	}
    
    private void play(int resId){
		if (!isMuted() && resId != 0)
			soundPool.play(resId, 1f, 1f, 0, 0, 1f);
    }
    
	private int loadSound(int resId){
		return soundPool.load(context, resId, 1);		
	}
	private void unloadSound(int resId){
		if (resId != 0)
			soundPool.unload(resId);
	}
	private void unloadSound(int[] resId){
		for(int i : resId)
			unloadSound(i);
	}
	
	/**
	 * Loads the sixteen die samples, then the d20 specials; SoundPool loads them asynchronously.
	 */
	private void initDice(){
		d3multi = loadSound(R.raw.d3multi);
		d3one = loadSound(R.raw.d3one);
		d4multi = loadSound(R.raw.d4multi);
		d4one = loadSound(R.raw.d4one);
		d6one = loadSound(R.raw.d6one);
		d6multi = loadSound(R.raw.d6multi);
		d8multi = loadSound(R.raw.d8multi);
		d8one = loadSound(R.raw.d8one);
		d10multi = loadSound(R.raw.d10multi);
		d10one = loadSound(R.raw.d10one);
		d12one = loadSound(R.raw.d12one);
		d12multi = loadSound(R.raw.d12multi);
		d20one = loadSound(R.raw.d20one);
		d20multi = loadSound(R.raw.d20multi);
		d100multi = loadSound(R.raw.d100multi);
		d100one = loadSound(R.raw.d100one);
		initD20();
	}
	private void initD20(){
		// Frees the previous special samples first; on the call from initDice all three are still
		// 0 and are skipped.
		unloadSound(new int[]{d20Nat, d20Both, d20Crit});
		d20Nat = loadD20(D20NATURALKEY);
		d20Both = loadD20(D20BOTHKEY);
		d20Crit = loadD20(D20CRITICALKEY);
	}
	private int loadD20(String key){
		int resId = 0;
		int pref = getD20Selection(key);
		resId = getD20SpecialresId(pref);
		return loadSound(resId);
	}
	/**
	 * Maps spinner positions 0 to 9 to raw resources, where 0 is the ordinary d20 sound and any
	 * other value gives 0.
	 */
	private int getD20SpecialresId(int spinnerSelection){
		int resId = 0;
		switch (spinnerSelection) {
			case 0:	resId = R.raw.d20one; break;
			case 1: resId = R.raw.lightsaber_nat; break;
			case 2: resId = R.raw.lightsaber_both; break;
			case 3: resId = R.raw.lightsaber_crit; break;
			case 4: resId = R.raw.sword_nat; break;
			case 5: resId = R.raw.sword_both; break;
			case 6: resId = R.raw.sword_crit; break;
			case 7: resId = R.raw.gun_nat; break;
			case 8: resId = R.raw.gun_both; break;
			case 9: resId = R.raw.gun_crit; break;
		}
		return resId;
	}

}
