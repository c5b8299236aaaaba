/*
 * Builds the action bar view for a demo button whose label is read from the shared static
 * sActionDemo. DemoManager rewrites that label with countdown text and invalidates the menu so
 * this view is rebuilt. The button is hidden for a pro install outside demo mode and otherwise
 * opens the version warning dialog.
 */
package com.velsabex.dice.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.view.ActionProvider;
import com.velsabex.dice.R;

public class ActionProviderDemo extends ActionProvider {
	Context mContext;
	public static String sActionDemo = "Demo";
	static Activity mActivity;
	
	public ActionProviderDemo(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public static void passActvity(Activity activity) {
		mActivity = activity;
		// Seeds the label with the plain demo text until a running countdown replaces it.
		sActionDemo = activity.getResources().getString(R.string.demo);	
	}
	
	@Override
	public View onCreateActionView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);  
		View view = inflater.inflate(R.layout.actionprovider_demo, null);
		Button bDemo = (Button) view.findViewById(R.id.button_demo);
		bDemo.setText(sActionDemo);
		if (VersionHelper.checkPro(mContext) && !VersionHelper.isDemo()){
			bDemo.setVisibility(View.GONE);
		}
		bDemo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// mActivity is static and set only by passActvity, so that call must come before a
				// tap, since the dialog needs an Activity rather than the plain context.
				VersionHelper.versionWarning(mActivity);
			}
		});		  
		return view;
	}
}
