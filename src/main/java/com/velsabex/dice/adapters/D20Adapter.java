/*
 * Backs a list of editable dice rows, each stored in adapterInfo as one comma-separated string
 * holding dice count, spinner index, bonus and toggle state. getView builds a fresh row for each
 * call and fills its widgets from the split string. It then attaches listeners that rewrite the
 * string at that position whenever the spinner, toggle or either text field changes. The plus and
 * delete buttons insert a default entry after the row or remove the row, sliding the visible rows
 * below it on ICE_CREAM_SANDWICH and later, then call notifyDataSetInvalidated so every row is
 * rebuilt. Child indices for those animations come from CustomDiceHandler.list but are applied to
 * the parent's children, so the two need to be the same list.
 */
package com.velsabex.dice.adapters;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velsabex.dice.R;
import com.velsabex.dice.activities.CustomDiceHandler;

import java.util.ArrayList;

public class D20Adapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so every edit made through a row also changes that
	 * list.
	 */
	public ArrayList<String> adapterInfo;

	public static boolean addAni = false;
	public static int addPosition = 0;

	public D20Adapter(ArrayList<String> diceInfo) {
		this.adapterInfo=diceInfo;
	}

	public int getCount() {
		return adapterInfo.size();
	}//getCount

	/**
	 * Returns the position itself rather than the stored string; the entries are read through
	 * getArray or adapterInfo.
	 */
	public Object getItem(int position) {
		return position;
	}//getItem

	public long getItemId(int position) {
		return position;
	}//getItemId

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getArray() {
		return adapterInfo;
	}//getArray

	public void destroy() {
	}//destroy

	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}//notifyDataSetInvalidated

	/**
	 * Filled anew on each getView call and never attached to the row, so it only groups the view
	 * lookups of that one call.
	 */
	static class ViewHolder {
		Spinner spinner;
		ToggleButton toggle;
		EditText etDice;
		TextView etBonus;
		Button bDelete;
		Button bPlus;
	}//ViewHolder


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// convertView is never reused, so each call builds a new row whose listeners are tied to
		// this position alone.
		inflater = LayoutInflater.from(parent.getContext());
		final View v = inflater.inflate(R.layout.list_view_custom, null);
		final ViewHolder holder = new ViewHolder();
		
		holder.spinner = (Spinner) v.findViewById(R.id.spinner_custom);
		holder.toggle = (ToggleButton) v.findViewById(R.id.toggleButton_dice);
		holder.etDice = (EditText) v.findViewById(R.id.et_number_of_dice_custom);
		holder.etBonus = (TextView) v.findViewById(R.id.et_bonus_custom);
		holder.bDelete = (Button) v.findViewById(R.id.button_delete);
		holder.bPlus = (Button) v.findViewById(R.id.button_plus);
		
		ArrayAdapter<CharSequence> sAdapter;
		// The spinner's choices come from the dice_array resource; the entry keeps only the
		// selected index.
		sAdapter = ArrayAdapter.createFromResource(parent.getContext(), R.array.dice_array, R.layout.spinner_custom);
		sAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holder.spinner.setAdapter(sAdapter);

		// entry format: number of dice, spinner index, bonus, toggle state
		final String[] info = adapterInfo.get(position).toString().split("[,]", 4);
		
		holder.etDice.setText(info[0]);
		// Each entry needs four fields with an integer second field. For example, "3,2,5,false"
		// shows 3 dice, spinner item 2, bonus 5 and an unchecked toggle. With fewer fields the
		// index reads throw, and a non-integer index makes parseInt throw.
		holder.spinner.setSelection(Integer.parseInt(info[1]));
		holder.etBonus.setText(info[2]);

		// Boolean.valueOf yields true only for "true" in any case, so any other text leaves the
		// toggle unchecked.
		holder.toggle.setChecked(Boolean.valueOf(info[3]));

		holder.bDelete.setOnClickListener(new View.OnClickListener() {
			@TargetApi(16)
			@Override
			public void onClick(View view) {
				// One removal a row: a second tap before the row is gone would remove the next one.
				view.setEnabled(false);
				// Passes the row view so deleteItem can fade it out before the entry is removed.
				deleteItem(v,position,parent);
			}//onClick
		});//onClickListener

		holder.bPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addItem(v,position,parent);
			}//onClick
		});//onClickListener
		
		holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View view, int itemPosition, long id) {
				// All listeners of this row share the info array, so each rebuilds the whole entry
				// from the latest values of the other three fields.
				info[1] = String.valueOf(itemPosition);
				String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
				// position is fixed when the row is built; after an insert or delete,
				// notifyDataSetInvalidated rebuilds the rows so the positions match again.
				adapterInfo.set(position, put);
			}//onItemSelected

			public void onNothingSelected(AdapterView<?> arg0) {

			}//onNothingSelected
		});//OnItemSelectedListener

		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				//discard the boolean provided by the checker
				info[3] = Boolean.toString(holder.toggle.isChecked());
				String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
				adapterInfo.set(position, put);
			}//onCheckChange
		});//OnCheckedChangeListener

		holder.etBonus.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any exception, such as set on a position already removed from the list, is
				// logged and ignored, and the entry stays as it was.
				try{
					// An empty field is stored as "0" while the field stays blank; clearing the
					// bonus turns "3,2,5,false" into "3,2,0,false".
					if(holder.etBonus.getText().toString().equals("")) {
						info[2] = "0";
						String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
						adapterInfo.set(position, put);
					}//if
					else {
						info[2] = holder.etBonus.getText().toString();
						String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
						adapterInfo.set(position, put);}
				}//try
				catch(Exception e){Log.d("Runtime Error", "EditTextListener remove error caught");}
			}//onTextChanged

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}//beforeTextChanged

			public void afterTextChanged(Editable s) {
			}//afterTextChanged
		});//addTextChangedListener

		holder.etDice.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// An empty dice count is stored as "0", in the same way as the bonus.
					if(holder.etDice.getText().toString().equals("")) {
						info[0] = "0";
						String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
						adapterInfo.set(position, put);
					}//if
					else {
						info[0] = holder.etDice.getText().toString();
						String put = info[0] + "," + info[1] + "," + info[2]+","+info[3];
						adapterInfo.set(position, put);
					}//else
				}//try
				catch (Exception e) {
					Log.d("Runtime Error", "EditTextListener remove error caught");
				}//catch
			}//onTextChanged

			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}//beforeTextChanged

			public void afterTextChanged(Editable s) {
			}//afterTextChanged
		});//addTextChangedListener
		return v;
	}//getView

	private LayoutInflater inflater;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void addItem(final View v, final int position, final ViewGroup parent) {
		// Inserts the default entry right after the tapped row: one die, spinner index 0, bonus 0,
		// toggle on.
		final Runnable run = new Runnable() {
			public void run() {
				adapterInfo.add(position+1, "1,0,0,true");
				notifyDataSetInvalidated();
			}//run
		};
		
		// Older platforms skip the animation and insert at once.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// For the last row there is nothing below to slide, so the entry is inserted at once.
			if(position!=adapterInfo.size()-1){
				int countVis;
				int firstVis;
				int adjPosition;
				countVis = CustomDiceHandler.list.getChildCount();
				firstVis = CustomDiceHandler.list.getFirstVisiblePosition();
				// Turns the adapter position into a child index of the visible rows; position 7
				// with first visible 5 gives child 2, so children 3 up to countVis-1 slide.
				adjPosition = position-firstVis;
				// Stays 0 when no visible row lies below, so the insert is posted with no delay.
				long iDuration = 0; 
				// slide the rows below down before inserting the new entry
				for(int i = adjPosition+1; i < countVis ; i++){
					// Each row below moves down by one row height to open a gap; the insert waits
					// for the animator duration read from the last of these rows.
					parent.getChildAt(i).animate().yBy(v.getMeasuredHeight());
					iDuration = parent.getChildAt(i).animate().getDuration();
				}//for
				(new Handler()).postDelayed(run, iDuration);
			}//if
			else run.run();
		}//if
		else run.run();
	}//addItem

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void deleteItem(final View v, final int position, final ViewGroup parent) {
		final Runnable run = new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			public void run() {
				adapterInfo.remove(position);
				notifyDataSetInvalidated();
			}//run
		};
		
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Fades the row while sliding it 300 pixels to the right.
			v.animate().alpha(0);
			v.animate().translationX(300);
			(new Handler()).postDelayed(run, v.animate().getDuration());
			int countVis;
			int firstVis;
			int adjPosition;
			countVis = CustomDiceHandler.list.getChildCount();
			firstVis = CustomDiceHandler.list.getFirstVisiblePosition();
			// Same mapping from adapter position to child index as in addItem.
			adjPosition = position-firstVis;
			// slide the rows below up into the removed row's place
			for(int i = adjPosition+1; i < countVis ; i++)
				parent.getChildAt(i).animate().translationYBy(0-v.getMeasuredHeight());
		}//if
		else run.run();
		
		
	}//deleteItem
}//D20Adapter
