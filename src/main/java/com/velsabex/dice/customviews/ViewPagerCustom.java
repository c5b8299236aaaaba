package com.velsabex.dice.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Outer pager of ViewPagerMain. A swipe that starts on the child named by setChildId is left to
 * that child, so the dice pages can be swiped without leaving the Dice page.
 */
public class ViewPagerCustom extends ViewPager {
	int childId;
	boolean onChild;

	public ViewPagerCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		childId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View child = findViewById(childId);
			Rect rect = new Rect();
			onChild = child != null && child.getGlobalVisibleRect(rect)
					&& rect.contains((int) event.getRawX(), (int) event.getRawY());
		}
		return !onChild && super.onInterceptTouchEvent(event);
	}
}
