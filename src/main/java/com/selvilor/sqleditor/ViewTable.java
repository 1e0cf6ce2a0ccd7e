/*
 * Shows one table of an SQLite database in a DataGrid, with a column filter chosen through a
 * separate Filter activity. onCreate reads the database path and table name from the intent, sizes
 * the grid from preferences and display density, opens a DatabaseModel and hands the found table
 * to the grid, restoring any saved filter first. Grid touches and filter changes call
 * onGridUpdated afterwards, an empty hook here. onSaveInstanceState writes the filter under the
 * keys onCreate reads back.
 */
package com.selvilor.sqleditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.x.selvilor.sqleditor.R;

public class ViewTable extends Activity {
	
    /**
     * Screen size in pixels, with width as the shorter side in portrait and the longer side in
     * landscape, set in onCreate; being static, the values are shared by all instances.
     */
    public static int screenWidth; 
    public static int screenHeight;
	public Context activityContext;
	
	private DatabaseModel database;

	/**
	 * Ids of the two options-menu items, matched in onMenuItemSelected and onPrepareOptionsMenu.
	 */
	protected final int filterMenuId = 101;
	protected final int clearMenuId = 102;

	protected MenuItem editRecordMenuItem;
	protected MenuItem deleteRecordMenuItem;
	protected MenuItem newRecordMenuItem;

	protected String databasePath = null;
	protected DataGrid grid = null;
	protected TableInfo table = null;
	/**
	 * Column names of table in column order, or null when the table was not found.
	 */
	protected String[] fieldNames = null;
	protected boolean editable = false;
	
	Handler handler = new Handler();
	Runnable rowLimitWarningTask = new RowLimitWarningRunnable( this );
	Runnable memoryWarningTask = new MemoryWarningRunnable( this ); 
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		
		// The table view's top edge in window coordinates is the dividing line. With that edge at
		// y=120, a touch at y=300 reaches the grid as y=180, while a touch at y=80 goes through
		// normal dispatch.
		View tableView = findViewById(R.id.view_table);
		int[] location = new int[2];
		tableView.getLocationInWindow(location);
		
		if (ev.getY() < location[1]) {
			result = super.dispatchTouchEvent(ev);
		} else {
			// Touches below the header go to the grid, with coordinates relative to the table view
			ev.setLocation(ev.getX(), ev.getY() - location[1]);
			result = grid.handleTouch(ev);
			// onGridUpdated runs after every grid touch, whether or not the grid changed.
			this.onGridUpdated();
		}
		
		return result;
	}
	
	@Override
	public SharedPreferences getPreferences(int mode)
	{
		return getSharedPreferences("com.selvilor.sqleditor_preferences", mode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			// Request 100 comes from the filter menu. A field index of -1 becomes a null column
			// name, and the grid is reset and reloaded with the new filter.
			case 100:
				int fieldIndex = data.getIntExtra("field_index", -1);
				String filterValue = data.getStringExtra("value");
				String fieldName;
				if (fieldIndex != -1)
				{
					fieldName = fieldNames[fieldIndex];
				}
				else
				{
					fieldName = null;
				}

				table.setFilter(fieldName, filterValue);
				grid.resetSelection();
				grid.resetScrollY();
				grid.reload();
				onGridUpdated();
				break;
			}
		}
	}

	private void showDatabaseError(String message)
	{
		showAlert("错误", "打开数据库时发生错误. " + message,
				new ViewTableFinishListener(this));
	}

	final void showAlert(String title, String message, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("确定", listener)
		.create()
		.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			this.setContentView(R.layout.database_records);
		}
		catch(Exception ex)
		{
		}
		
		try
		{
			SharedPreferences prefs = getSharedPreferences("com.selvilor.sqleditor_preferences", Context.MODE_PRIVATE);
			// The sorting hint is shown once: the flag is stored right after it is displayed, and
			// any failure here is ignored.
			if (!prefs.getBoolean("sort_msg_shown", false))
			{
				TextView message = (TextView) findViewById(R.id.message);
				message.setText("提示: 点击一个列标题按该字段排序. 再次点击它按降序排列.");
				message.setVisibility(View.VISIBLE);
				
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("sort_msg_shown", true);
				editor.commit();
			}
		}
		catch(Exception ex)
		{
		}
		
		
		// Drops the first seven characters of the intent's data string and URL-decodes the rest to
		// get the database path.
		this.databasePath = Uri.decode(this.getIntent().getDataString().substring(7));
		String tableName = this.getIntent().getStringExtra("table");

		this.setTitle(tableName);
		
		this.getIntent().getStringExtra("make_readable_cmd");
		String makeWritableCommand = this.getIntent().getStringExtra("make_writeable_cmd");
		String restorePermissionsCommand = this.getIntent().getStringExtra("restore_permissions_cmd");

		// max_records sets the row cap in DatabaseModel. A missing value uses the string resource
		// default, and a value that is not an integer falls back to 5000.
		String maxRows = this.getPreferences(Context.MODE_PRIVATE).getString("max_records", this.getString(R.string.max_records_default));
		try
		{
			DatabaseModel.maxRows = Integer.parseInt(maxRows);				
		}
		catch(NumberFormatException ex)
		{
			DatabaseModel.maxRows = 5000;
		}

	    int w = getResources().getDisplayMetrics().widthPixels;
	    int h = getResources().getDisplayMetrics().heightPixels;  
	    // Orientation decides which pixel dimension counts as width. Metrics of 1080 by 1920 give
	    // screenWidth 1920 and screenHeight 1080 in landscape, and the same numbers swapped in
	    // portrait.
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	        screenWidth = Math.min(w,h);
	        screenHeight = Math.max(w, h);
	    }
	    else {
	        screenWidth = Math.max(w,h);
	        screenHeight = Math.min(w, h);
		}
	    
		this.grid = (DataGrid) this.findViewById(R.id.grid);

        try
    	{
    		// Grid text sizes are applied before the database opens, so they are set even when
    		// opening fails.
    		applyGridMetrics();
    		this.database = new DatabaseModel(databasePath, makeWritableCommand, restorePermissionsCommand);
    		this.table = this.database.findTable(tableName);
    		if (this.table != null)
    		{
    			this.fieldNames = new String[table.getColumns().size()];
    			for(int i = 0; i < this.fieldNames.length; i++)
    			{
    				this.fieldNames[i] = table.getColumns().get(i).getName();
    			}
    			
    		}

            // A filter saved by onSaveInstanceState is put back before the grid receives the
            // table.
            if (savedInstanceState != null)
            {
            	if (savedInstanceState.getBoolean("is_filtered"))
            	{
            		String fieldName = savedInstanceState.getString("filter_field");
            		String filterValue = savedInstanceState.getString("filter_value");
            		
            		table.setFilter(fieldName, filterValue);
            	}
            }
            
            grid.setTable(table, new PostRowLimitWarningRunnable(this), new PostMemoryWarningRunnable(this));

		}
		catch(SQLiteException ex)
		{
			// A database locked by another process gets its own message and a closing listener;
			// any other error shows the general database error.
			if (ex.getMessage().contains("locked"))
			{
				this.showAlert("锁定数据库", 
						"目前，此数据库被其他进程锁定。再次尝试在某一时刻或两个.", 
						new CloseTableClickListener(this));			
			}
			else
			{
				this.showDatabaseError(ex.getMessage());
			}
		}
		catch(Exception ex)
		{
			this.showDatabaseError(ex.getMessage());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The filter item becomes an action-bar search icon only when the api_level resource is at
		// least Honeycomb.
		int apiLevel = getResources().getInteger(R.integer.api_level);
					
		MenuItem item = menu.add(0,filterMenuId,0,"设置字段");
		if ( apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
			item.setIcon(R.drawable.action_search);
		    MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		menu.add(0,clearMenuId,0,"清除字段");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		
		// D-pad arrows move the grid selection and return false, so the event is not reported as
		// handled; other keys get the default handling.
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			this.grid.moveSelectionUp();
			result = false;
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.grid.moveSelectionDown();
			result = false;
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.grid.moveSelectionLeft();
			result = false;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.grid.moveSelectionRight();
			result = false;
			break;
			
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		
		return result;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		
		switch(item.getItemId())
		{
		case filterMenuId:
			Intent filterIntent = new Intent(this, Filter.class);
			// The Filter list puts an all-fields entry at index 0, so column i appears at i+1.
			// currentSelection stays -1 when no column matches the active filter column, for
			// example when no filter is set.
			String[] names = new String[fieldNames.length + 1];
			int currentSelection = -1;
			names[0] = "所有字段";
			for (int i=0;i<fieldNames.length;i++)
			{
				names[i+1] = fieldNames[i];
				
				if (fieldNames[i].equals(this.table.getFilterColumn()))
				{
					currentSelection = i+1;
				}
			}
			
			filterIntent.putExtra("field_names", names);
			filterIntent.putExtra("current_selection", currentSelection);
			filterIntent.putExtra("value", this.table.getFilterText());
			
			ViewTable.this.startActivityForResult(filterIntent, 100);		
			
			result = true;
			break;
			
		case clearMenuId:
			// Clearing resets and reloads the grid the same way onActivityResult does after a new
			// filter.
			this.table.clearFilter();
			grid.resetSelection();
			grid.resetScrollY();
			grid.reload();
			this.onGridUpdated();
			result = true;
			break;
			
		default:
			result = super.onMenuItemSelected(featureId, item);
			break;
		}
		
		return result; 
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The clear item is hidden when no table is open or the table is unfiltered.
		menu.findItem(clearMenuId).setVisible(this.table != null && this.table.isFiltered());

		return super.onPrepareOptionsMenu(menu); 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// with no table open there is nothing of it to keep; onCreate shows the error again
		if (this.table == null) return;

		// The filter keys written here are the ones onCreate reads back.
		outState.putBoolean("is_filtered", this.table.isFiltered());
		
		if (this.table.isFiltered())
		{
			outState.putString("filter_field", this.table.getFilterColumn());
			outState.putString("filter_value", this.table.getFilterText());
		}	
		
		outState.putString("filename", this.databasePath);
		outState.putStringArray("names", this.fieldNames);
		outState.putInt("table_index", this.database.indexOfTable(this.table.getName()));
	}
	
	@Override
	protected void onStart() {
		// activityContext is set on every start, not in onCreate, so it is null until the first
		// onStart.
		this.activityContext = this;
		super.onStart();

	}

	/**
	 * Text size comes from the grid_text_size preference and is scaled by display density: a value
	 * of 14 at density 2 gives 28 px. The header uses 20 scaled the same way, and row heights
	 * scale by density.
	 */
	protected final void applyGridMetrics()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
  		
  		try
  		{
  			float fontSize = Float.parseFloat(this.getPreferences(Context.MODE_PRIVATE).getString("grid_text_size", this.getString(R.string.grid_size_default)));
  			grid.setTextSize((int) (fontSize * metrics.density));
			grid.setHeaderTextSize((int) (20 * metrics.density));
			grid.setRowHeightScale(metrics.density);
  		}
  		catch(Exception ex)
  		{
  			// If the preference cannot be parsed, the resource default and a 20 px header are used
  			// unscaled, while row height is still scaled by density.
  			grid.setTextSize(Integer.parseInt(this.getString(R.string.grid_size_default)));
			grid.setHeaderTextSize(20);
			grid.setRowHeightScale(metrics.density);
  		}

	}
	
	/**
	 * Empty hook run after grid touches and filter changes; subclasses can override it to react.
	 */
	protected void onGridUpdated()
	{
		
	}
}
