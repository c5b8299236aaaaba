/*
 * Shows a dialog for saving, loading and deleting CSV sheets of custom dice sets in a folder on
 * external storage. Opening the view lists the sheets found by getImportDir. Typing a name and
 * pressing apply calls fileExport, tapping a listed sheet calls fileImport, and long-pressing one
 * calls deleteFile; import and delete always ask for confirmation, and export asks only when the
 * file already exists. Export reads, and import rewrites, the static customName and diceInfo
 * tables of CustomDiceHandler, after which import saves them through DicePreferences and resets
 * the DiceFrag pager. Every path comes from getDir, with file names built as "CustomSheet - " +
 * name + ".csv".
 */
package com.velsabex.dice.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsabex.dice.R;
import com.velsabex.dice.activities.CustomDiceHandler;
import com.velsabex.dice.customviews.Roller;
import com.velsabex.dice.fragments.DiceFrag;
import com.velsabex.dice.utils.DicePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DialogIOFun extends DialogFragment {
	ListView lvImport;
	DialogFragment dialog;
	Context dContext;
	DicePreferences prefs = new DicePreferences();
	ArrayAdapter<String> adapter;
	ArrayList<String> fileList;
	/**
	 * Set by getImportDir: true when the folder could be listed, false when the list holds only
	 * the placeholder entry; both click handlers check it so the placeholder is never treated as a
	 * file name.
	 */
	boolean hasStorage;
	
	public DialogIOFun (Context context) {
		dContext = context;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_export_import, container, true);
		// Outside touches close the dialog only while it is cancelable.
		getDialog().setCanceledOnTouchOutside(isCancelable());
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Button bApply = (Button) v.findViewById(R.id.bEx_apply);
		Button bCancel = (Button) v.findViewById(R.id.bEx_cancel);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_exTitle);
		lvImport = (ListView) v.findViewById(R.id.lv_import);
		// getImportDir returns display names without prefix or extension, and list positions map
		// straight onto fileList, which the click handlers read by index.
		fileList = getImportDir();
		if (fileList == null) {
			fileList.add("No Storage Detected");
		}
        adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.list_item, fileList);
        lvImport.setAdapter(adapter);
		final EditText etFilename = (EditText) v.findViewById(R.id.et_export);
		
		tvTitle.setText(getResources().getString(R.string.save_load_title));
		
        bApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name leaves this dialog open with a hint toast; otherwise export runs
				// and this dialog closes, while any overwrite prompt is shown from the activity.
				if (etFilename.length()>0) {
					fileExport(getActivity().getApplicationContext(), etFilename.getText().toString());
					getDialog().dismiss();
				} else {
					Toast toast = Toast.makeText(dContext, dContext.getResources().getString(R.string.name_file), Toast.LENGTH_LONG);
					toast.show();
				}
			}
        });
        bCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });

        lvImport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				if (hasStorage) {
					fileImport(getActivity().getApplicationContext(), fileList.get(position));
					getDialog().dismiss();
				}
			}
		});
        
        lvImport.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Returning true marks the long press as handled, so the ordinary item click,
				// which would import, is not also fired.
				if (hasStorage) {
					deleteFile(fileList.get(position));
				}
				return true;
			}
        	
        });

        return v;

    }
    
    public void fileExport(Context context, String filename) {
    	// Rows follow the length of customName, so diceInfo must hold at least as many entries
    	// because each index is read with get(i).
    	int size = CustomDiceHandler.customName.length;		
		File dir = getDir();
		String outputName = "CustomSheet - " + filename + ".csv";
		final String notes = context.getResources().getString(R.string.fileNotes);
		try {
			final File outputFile = new File(dir, outputName);
			
			// The prompt is built before the existence check so it can be shown when the file is
			// already there; its positive button writes the same content as the direct path below.
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());		
	        alert.setMessage(context.getResources().getString(R.string.export_alert));
	        alert.setPositiveButton(context.getResources().getString(R.string.overwrite), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	try {
	            		FileOutputStream out = new FileOutputStream(outputFile);
	            		PrintStream ps = new PrintStream(out);
	            		String outString = "";
	            		// Two header lines come first; fileImport skips both because neither
	            		// begins with "Custom ".
	            		ps.println("CustomSheet for D&D Dice by dicemaker,Version: 1.0,Notes: "+notes);
	        			ps.println(",DiceSet Name,NumberOfDice(#),TypeOfDice(d#),Bonus(#),On/Off");
	            		// Slot 0 is never written; rows run from index 1 to length-1.
	            		for (int i=1; i<size; i++) {
		            		int inSize = CustomDiceHandler.diceInfo.get(i).size();
		            		if (CustomDiceHandler.customName[i].length()>0) {
		            			// Commas in a set name become semicolons so the name stays one
		            			// column when import splits the row on commas; a blank name is
		            			// written as NA, which import turns back into an empty string.
		            			outString = "Custom " + Integer.toString(i) + "," + CustomDiceHandler.customName[i].replaceAll(",", ";") + ",";
		            		} else {
		            			outString = "Custom " + Integer.toString(i) + "," + "NA" + ",";
		            		}
		            		if (inSize>0) {
		            			for (int n=0; n<inSize; n++) {
		            				String[] info = Roller.parseDie(CustomDiceHandler.diceInfo.get(i).get(n));
		            				// Each die adds four columns from Roller.parseDie, with the
		            				// fourth field written as On when it reads true in any case
		            				// and Off otherwise.
		            				if (info[3].equalsIgnoreCase("true")) {
		            					info[3] = "On";
		            				} else {
		            					info[3] = "Off";
		            				}
		            				outString += info[0] + "," + info[1] + "," + info[2] + "," + info[3];
		            				if (!(n==inSize-1 && n==0)) {
		            					outString+=",";
		            				}
		            			}
		            		}
		            		ps.println(outString);
	            		}
	        			ps.close();
	            	    final Toast toast = Toast.makeText(context, filename + " saved in D&D Directory on sdcard", Toast.LENGTH_LONG);
	                    toast.show();
	    			} catch (FileNotFoundException e) {
	    				e.printStackTrace();
	    				Toast.makeText(context, "Failed to save. Make sure your sdcard is mounted.", Toast.LENGTH_LONG).show();
	    			}
	            }
	        });
	        alert.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });

	    // A new file is written at once without asking; an existing one only opens the overwrite
	    // prompt.
	    if (!outputFile.exists()) {
			FileOutputStream out = new FileOutputStream(outputFile);
    		PrintStream ps = new PrintStream(out);
    		String outString = "";
    		ps.println("CustomSheet for D&D Dice by dicemaker,Version: 1.0,Notes: "+notes);
			ps.println(",DiceSet Name,NumberOfDice(#),TypeOfDice(d#),Bonus(#),On/Off");
    		
    		for (int i=1; i<size; i++) {
        		int inSize = CustomDiceHandler.diceInfo.get(i).size();
        		if (CustomDiceHandler.customName[i].length()>0) {
        			outString = "Custom " + Integer.toString(i) + "," + CustomDiceHandler.customName[i].replaceAll(",", ";") + ",";
        		} else {
        			outString = "Custom " + Integer.toString(i) + "," + "NA" + ",";
        		}
        		if (inSize>0) {
        			
        			for (int n=0; n<inSize; n++) {
        				String[] info = Roller.parseDie(CustomDiceHandler.diceInfo.get(i).get(n));
        				if (info[3].equalsIgnoreCase("true")) {
        					info[3] = "On";
        				} else {
        					info[3] = "Off";
        				}
        				outString += info[0] + "," + info[1] + "," + info[2] + "," + info[3];
        				if (!(n==inSize-1 && n==0)) {
        					outString+=",";
        				}
        			}
        		}
        		ps.println(outString);
    		}
			ps.close();
		    final Toast toast = Toast.makeText(context, outputName + " saved in D&D Directory on sdcard", Toast.LENGTH_LONG);
	        toast.show();
		} else {
		    alert.show();
		}
    	} catch (FileNotFoundException e) {
		    final Toast toast = Toast.makeText(context, "Failed to save. Make sure your sdcard is mounted.", Toast.LENGTH_LONG);
	        toast.show();
		}
    }

	public void deleteFile(String fileName) {
		File dir = getDir();
		// The list shows bare names, so the prefix and .csv extension are added back to reach the
		// real file.
		final String fullName = "CustomSheet - " + fileName + ".csv";
		final File fileToDelete = new File(dir, fullName);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());		
        alert.setMessage(dContext.getResources().getString(R.string.delete_alert));
        alert.setPositiveButton(dContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Toast toast;
    			// File.delete returns false instead of throwing when the file is missing or cannot
    			// be removed.
    			boolean deleted = fileToDelete.delete();
    			if (deleted) {
    			    toast = Toast.makeText(dContext, fullName + " " + dContext.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG);
                    toast.show();
    			} else {
    			    toast = Toast.makeText(dContext, dContext.getResources().getString(R.string.delete_failed), Toast.LENGTH_LONG);
                    toast.show();
    		        getDialog().dismiss();
    			}
    			// Whether or not the delete worked, the list is re-read from disk and a fresh
    			// adapter installed, so removed names disappear and positions stay in step with
    			// fileList.
    			fileList = getImportDir();
    			adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.list_item, fileList);
    	        lvImport.setAdapter(adapter);
            }
        });
        alert.setNegativeButton(dContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
	}
    
    public void fileImport(Context context, String name) {
		final File dir = getDir();
		// Position in this array is the dice type code stored in diceInfo: a CSV type of d20
		// becomes "2", d6 becomes "6" and dX becomes "0"; a type with no match is left as written.
		final String[] diceTrans = {"dX","d100","d20","d12","d10","d8","d6","d4","d3"};
		final String inputName = "CustomSheet - " + name + ".csv";
	    // Built up front so both failure paths in the confirm handler can show the same message.
	    final Toast toast = Toast.makeText(context, "Failed to import. Make sure your sdcard is mounted.", Toast.LENGTH_LONG);
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());		
        alert.setMessage(dContext.getResources().getString(R.string.import_alert));
        alert.setPositiveButton(dContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	try {
            		File inputFile = new File(dir, inputName);
    	    		FileInputStream in = new FileInputStream(inputFile);
    	    		ArrayList<String> lines = new ArrayList<String>();
    	    		String line;
    				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    	    	    // The whole file is read into memory first so the loop below can index rows by
    	    	    // position.
    	    	    while (true) {
    	    	    	line = reader.readLine();
    	    	    	if (line != null) {
    	    	    		lines.add(line);
    	    	    	} else {
    	    	    		break;
    	    	    	}
    	    	    }
    	    	    reader.close();
    	    		in.close();
    	    		String[] rowData;
    	    		int position;
    	    		int aSize;
    	    		int dSize;
    	    		ArrayList<String> rowDice;
    	    		String diceType;
    	    		int size = lines.size();
    	    		
    	    		// Caps how many slot rows are applied: with 3 pages this is (3-1)*8 = 16, and
    	    		// once it reaches zero any later Custom rows are skipped.
    	    		int iNumberAllowed = (DiceFrag.numberOfPages - 1)*8;
    	    		for (int i=0; i<size; i++) {
    	    			rowData = lines.get(i).split(",");
    	    			// Only rows starting with "Custom " are slots; the first header fails
    	    			// because its seventh character is S, the second because its first column
    	    			// is empty.
    	    			if (rowData[0].length()>6) {
    	    				if (rowData[0].substring(0, 7).equalsIgnoreCase("Custom ")) {
    	    					if (iNumberAllowed > 0){
    	    						// The digits after "Custom " are the slot index written by
    	    						// fileExport, so a "Custom 3" row fills customName[3] and
    	    						// diceInfo[3].
    	    						position = Integer.parseInt(rowData[0].substring(7));
            	    				if (!rowData[1].equals("NA")) {
            	    					CustomDiceHandler.customName[position] = rowData[1]; //if defined, set
            	    				} else {
            	    					CustomDiceHandler.customName[position] = ""; //otherwise, blank
            	    				}
            	    				iNumberAllowed--;
        	    					aSize = rowData.length;
        	    					rowDice = new ArrayList<String>();
        	    					
        	    			        // Dice sit in groups of four starting at column 2, so a steps
        	    			        // through each group's type column: a-1 is the count, a the
        	    			        // type, a+1 the bonus and a+2 the On/Off flag. A row "Custom
        	    			        // 2,Attack,1,d20,5,On" yields the single entry "1,2,5,TRUE".
        	    			        for (int a=3; a<aSize; a+=4) {
        	    			        	diceType = rowData[a];
        	    			        	dSize = diceTrans.length;
        	    			        	for (int d=0; d<dSize; d++) {
        	    			        		if (diceType.equalsIgnoreCase(diceTrans[d])) {
        	    			        			rowData[a] = Integer.toString(d);
        	    			        		}
        	    			        	}
        	    			        	// On and Off map back to TRUE and FALSE; any other value
        	    			        	// is passed through unchanged.
        	    			        	if (rowData[a+2].equalsIgnoreCase("on")) {
        	    			        		rowData[a+2] = "TRUE";
        	    			        	} else if (rowData[a+2].equalsIgnoreCase("off")) {
        	    			        		rowData[a+2] = "FALSE";
        	    			        	}
                	    	    		rowDice.add(rowData[a-1] + "," + rowData[a] + "," + rowData[a+1] + "," + rowData[a+2]);
        	    			        }
        	    				    // The parsed set replaces the slot's whole list, while slots
        	    				    // with no row in the file keep their current contents.
        	    				    CustomDiceHandler.diceInfo.set(position, rowDice);
    	    					}
    	    				}
    	    			}

    	    		}
    				Toast.makeText(context, "Dice imported successfully", Toast.LENGTH_LONG).show();

            	} catch (FileNotFoundException e) {
            		// The in-memory tables are cleared and rebuilt from the saved preferences, so
            		// the state before the import is restored.
            		CustomDiceHandler.diceInfo.clear();
            		prefs.loadArrayLists(context);
    	    		prefs.loadStrings(context);

                    toast.show();
				} catch (IOException | RuntimeException e) {
					// A row that names no slot or lacks columns fails the same way, so no half
					// import is kept.
					CustomDiceHandler.diceInfo.clear();
					prefs.loadArrayLists(context);
    	    		prefs.loadStrings(context);

    				toast.show();
				} finally {
					// Runs after success and after both failure paths: the tables are saved, and
					// resetting the adapter makes the pager rebuild its pages from them.
					prefs.saveArrayLists(context);
    				prefs.saveStrings(context);
    				DiceFrag.mPagerAdapter.notifyDataSetChanged();
    				DiceFrag.mViewPager.setAdapter(DiceFrag.mPagerAdapter);
				}
            }
        });
        alert.setNegativeButton(dContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }
    
    public ArrayList<String> getImportDir() {
		ArrayList<String> sFiles = new ArrayList<String>();
		File dir;
		try {
			dir = getDir();
			File[] files = dir.listFiles();
			// listFiles returns null when the folder is not a directory or cannot be read, which
			// makes this line throw and sends control to the catch below.
			int size = files.length;
			int len;
			for (int i=0; i<size; i++) {
				len = files[i].getName().length();
				// Keeps only names beginning with the 14-character prefix and strips it plus the
				// last four characters, so "CustomSheet - Party.csv" shows as "Party".
				if (len>13 && files[i].getName().substring(0, 14).equalsIgnoreCase("CustomSheet - ")) {
					sFiles.add(files[i].getName().substring(14 , len-4)); //add to visible string
				}
			}
			hasStorage = true;
		} catch (NullPointerException e) {
			// A placeholder row is shown in place of file names, and hasStorage stays false so
			// tapping it does nothing.
			sFiles.add("No storage found");
			hasStorage = false;
		}
		
		return sFiles;
    }
    
    /**
     * Copies the named asset byte for byte into the storage folder under the same name; the caller
     * must handle the IOException thrown when the asset or the output file cannot be opened.
     */
    public void copyStream(String fileName, Context context) throws IOException {
    	InputStream myInput = context.getAssets().open(fileName);
    	File dir = getDir();
    	File outputFile = new File(dir, fileName);
		// Open the output file as the output stream
		OutputStream myOutput = new FileOutputStream(outputFile);

		// transfer bytes from the inputfile to the
		// outputfile
		byte[] buffer = new byte[2048];
		int length;
		// read returns -1 at end of stream, which ends the loop, and each pass writes only the
		// bytes actually read.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
    }
    
    public File getDir() {
    	// The folder sits directly under the external storage root, and mkdirs runs only when it
    	// is missing; its result is not checked, so callers can still get a path that does not
    	// exist.
    	String rootDir = Environment.getExternalStorageDirectory() + File.separator + "Apps_by_dicemaker";
    	File rootFile = new File(rootDir);
    	if (!rootFile.exists()) {
    		rootFile.mkdirs();
    	}
    	return rootFile;
    }

}
