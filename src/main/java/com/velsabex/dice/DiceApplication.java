package com.velsabex.dice;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velsabex.dice.utils.SoundManager;

public class DiceApplication extends Application {
	static final String TAG = "DiceApplication";
	
	private static DiceApplication instance;
	
	private static SoundManager soundManager;
	private static SharedPreferences prefs;
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
		
	/**
	 * Static reference to the application object.
	 * 
	 * @return instance
	 */
	public static DiceApplication getInstance() {
		return instance;
	}
	
	/**
	 * Lazily created shared SoundManager.
	 * 
	 * @return soundManager
	 */
	public SoundManager getSoundManager() {
		if (soundManager == null) {
			soundManager = new SoundManager(this);
		}
		return soundManager;
	}
	
	/**
	 * Lazily loaded default shared preferences.
	 * 
	 * @return prefs
	 */
	public SharedPreferences getPreferences() {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
		}
		return prefs;
	}
}
