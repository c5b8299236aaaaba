/*
 * Pager adapter that inflates one page of eight Roller views per position and sets each one up
 * according to the page number, position plus offSet. In normal mode, page 0 gets standard rollers
 * with 100, 20, 12, 10, 8, 6, 4 and 3 sides. Pages 1 and up get custom rollers numbered from eight
 * times the page minus seven up to eight times the page. Duplicate mode, chosen by the
 * three-argument constructor, builds duplicator rollers with the same numbering. The page count is
 * fixed at construction, and no pager state is saved.
 */
package com.velsabex.dice.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TableLayout;

import com.velsabex.dice.R;
import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.dialogs.DialogCustomDice;

public class ViewAdapterDice extends PagerAdapter {

	/**
	 * Duplicate mode leaves mContext and fm null; only the normal-mode branch uses them.
	 */
	public ViewAdapterDice(FragmentActivity activity, int numberOfPages, int pageOffSet) {
		mActivity = activity;
		NUMBER_OF_PAGES = numberOfPages;
		offSet = pageOffSet;
		mDuplicate = true;
	}//constructor

	/**
	 * Normal mode, which needs the fragment manager and application context for the rollers.
	 */
	public ViewAdapterDice(FragmentActivity activity, FragmentManager fManage, int numberOfPages, int pageOffSet) {
		mActivity = activity;
		NUMBER_OF_PAGES = numberOfPages;
		mContext = activity.getApplicationContext();
		fm = fManage;
		offSet = pageOffSet;
	}//constructor

    /**
     * Overwritten on every instantiateItem, so they hold the rollers of the most recently built
     * page.
     */
    Roller bC1;
    Roller bC2;
    Roller bC3;
    Roller bC4;
    Roller bC5;
    Roller bC6;
    Roller bC7;
    Roller bC8;
    
    int NUMBER_OF_PAGES;
    int offSet;
    public static int CURRENT_PAGE = 0;
    private boolean mDuplicate = false;
    FragmentManager fm;
    FragmentActivity mActivity;
    DialogCustomDice dialog;
    Context mContext;

	public Object instantiateItem(View collection, int position) {

		View view = mActivity.getLayoutInflater().inflate(R.layout.viewpager_buttonlayout,null);

		// pagerId is the number before the page's first roller; page 2 gives 8, so its rollers are
		// 9 to 16.
		int pos = position+offSet;
		// each page holds eight rollers
		int pagerId = (pos*8)-8;
		
		// In normal mode, a negative page number matches neither branch and the rollers stay
		// unset.
		if(!mDuplicate){
			if(pos==0) {
				Roller d100 = (Roller) view.findViewById(R.id.b_view8);
				d100.buildStandardRoller(100, mContext);
				Roller d20 = (Roller) view.findViewById(R.id.b_view1);
				d20.buildStandardRoller(20, mContext);
				Roller d12 = (Roller) view.findViewById(R.id.b_view2);
				d12.buildStandardRoller(12, mContext);
				Roller d10 = (Roller) view.findViewById(R.id.b_view3);
				d10.buildStandardRoller(10, mContext);
				Roller d8 = (Roller) view.findViewById(R.id.b_view4);
				d8.buildStandardRoller(8, mContext);
				Roller d6 = (Roller) view.findViewById(R.id.b_view5);
				d6.buildStandardRoller(6, mContext);
				Roller d4 = (Roller) view.findViewById(R.id.b_view6);
				d4.buildStandardRoller(4, mContext);
				Roller d3 = (Roller) view.findViewById(R.id.b_view7);
				d3.buildStandardRoller(3, mContext);
			}//if
			if(pos>=1) {
				bC1 = (Roller) view.findViewById(R.id.b_view1);
				bC1.buildCustomRoller(pagerId+1, fm, mActivity);
				bC2 = (Roller) view.findViewById(R.id.b_view2);
				bC2.buildCustomRoller(pagerId+2, fm, mActivity);
				bC3 = (Roller) view.findViewById(R.id.b_view3);
				bC3.buildCustomRoller(pagerId+3, fm, mActivity);
				bC4 = (Roller) view.findViewById(R.id.b_view4);
				bC4.buildCustomRoller(pagerId+4, fm, mActivity);
				bC5 = (Roller) view.findViewById(R.id.b_view5);
				bC5.buildCustomRoller(pagerId+5, fm, mActivity);
				bC6 = (Roller) view.findViewById(R.id.b_view6);
				bC6.buildCustomRoller(pagerId+6, fm, mActivity);
				bC7 = (Roller) view.findViewById(R.id.b_view7);
				bC7.buildCustomRoller(pagerId+7, fm, mActivity);
				bC8 = (Roller) view.findViewById(R.id.b_view8);
				bC8.buildCustomRoller(pagerId+8, fm, mActivity);
			}//if
		}//if
		else if(mDuplicate){
			bC1 = (Roller) view.findViewById(R.id.b_view1);
			bC1.buildDuplicator(pagerId+1);
			bC2 = (Roller) view.findViewById(R.id.b_view2);
			bC2.buildDuplicator(pagerId+2);
			bC3 = (Roller) view.findViewById(R.id.b_view3);
			bC3.buildDuplicator(pagerId+3);
			bC4 = (Roller) view.findViewById(R.id.b_view4);
			bC4.buildDuplicator(pagerId+4);
			bC5 = (Roller) view.findViewById(R.id.b_view5);
			bC5.buildDuplicator(pagerId+5);
			bC6 = (Roller) view.findViewById(R.id.b_view6);
			bC6.buildDuplicator(pagerId+6);
			bC7 = (Roller) view.findViewById(R.id.b_view7);
			bC7.buildDuplicator(pagerId+7);
			bC8 = (Roller) view.findViewById(R.id.b_view8);
			bC8.buildDuplicator(pagerId+8);
		}//else if
		((ViewPager) collection).addView(view,0);
		return view;
	}//instantiateItem

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((TableLayout) view);
	}//destroyItem

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The layout root must be a TableLayout, since this cast and the one in destroyItem would
		// otherwise throw.
		return view==((TableLayout)object);
	}//isViewFromObject

	@Override public void finishUpdate(View container) {}

	@Override
	public int getCount() {
		return NUMBER_OF_PAGES;
	}//getCount

	@Override public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override public Parcelable saveState() {
		// Returning null means the pager keeps no state, so pages are built again from scratch.
		return null;
	}//saveState

	@Override public void startUpdate(View container) {}

	@Override public void notifyDataSetChanged() {
		// Before the pager updates, closes the held dialog, if any, when menuPick is 3.
		if(CustomDiceHandler.menuPick==3 && dialog!=null) dialog.dismiss();
		System.gc();
		super.notifyDataSetChanged();
	}//notifyDataSetChanged
	
}//ViewAdapterDice
