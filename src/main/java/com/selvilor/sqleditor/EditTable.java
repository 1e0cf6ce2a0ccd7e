package com.selvilor.sqleditor;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import org.x.selvilor.sqleditor.R;

/**
 * Editing screen on top of ViewTable. Every record or field edit goes through the TableRecord
 * activity, and the outcome is handled in onActivityResult.
 */
public class EditTable extends ViewTable {
	private final int editFieldItemId = Menu.FIRST;
	/**
	 * onMenuItemSelected dispatches on the item id alone, so these ids must differ from each
	 * other, from ViewTable's filterMenuId and clearMenuId, and from any ids the base menu adds.
	 */
	private final int editRecordItemId = Menu.FIRST + 11;
	private final int deleteRecordItemId = Menu.FIRST + 12;
	private final int newRecordItemId = Menu.FIRST + 13;
	private final int copyRecordItemId = Menu.FIRST + 14;
	private final int deleteAllItemId = Menu.FIRST + 15;
	/**
	 * Request codes for TableRecord. They are the codes passed to
	 * startActivityForResult: editField and editRecord use 0, newRecord uses 1, copyRecord uses 2.
	 * They must also differ from settingsItemId, which doubles as the settings request code.
	 */
	private final int requestEdit = 0;
	private final int requestNew = 1;
	private final int requestCopy = 2;
	private final int settingsItemId = Menu.FIRST + 2;
	private Menu optionsMenu;
	/**
	 * One entry per column, filled in onCreate. They stay null if there was no table.
	 */
	private boolean[] autoIncrementFlags = null;
	private boolean[] nullableFlags = null;
	private ColumnInfo currentField = null;

	private void buildOptionsMenu (Menu menu) {
		boolean rowSelected = false, editItemShown = false;
		
		// rowSelected means a grid row is selected. editItemShown mirrors whether the edit item is
		// shown. The menu is rebuilt when it is empty or when exactly one of the two is true, for
		// example just after a row is selected while edit is still hidden.
		rowSelected = grid != null && grid.getSelectedRow() != -1 ? true : false;
		editItemShown = editRecordMenuItem != null && editRecordMenuItem.isVisible() ? true : false;
		
		// Rebuild only when the row selection no longer matches the menu
		if ((editItemShown ^ rowSelected) | (menu.size() == 0)) {
			// Rebuild the menu
			menu.clear();
			
			// Icons and the MenuItemCompat call are applied only from level 11, read from a
			// resource rather than from the running device.
			int apiLevel = getResources().getInteger(R.integer.api_level);
			
			// Attach the base menu options when no row is selected
			if (!rowSelected) {
				// Base items are added only while no row is selected, so a rebuild after selecting
				// a row drops them.
				super.onCreateOptionsMenu(menu);
			}
			
			// Edit the highlighted record
			editRecordMenuItem = menu.add(Menu.NONE, editRecordItemId, Menu.NONE, "编辑记录");
			// The test above and onGridUpdated rely on editRecordMenuItem and deleteRecordMenuItem.
			if (apiLevel >= 11) {
				editRecordMenuItem.setIcon(R.drawable.content_edit);
		        MenuItemCompat.setShowAsAction(editRecordMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}

			// delete the highlighted record
			deleteRecordMenuItem = menu.add(Menu.NONE, deleteRecordItemId, Menu.NONE, "删除记录");
			if (apiLevel >= 11) {
				deleteRecordMenuItem.setIcon(R.drawable.content_discard);
		        MenuItemCompat.setShowAsAction(deleteRecordMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
			
			// Make a new record
			newRecordMenuItem = menu.add(Menu.NONE, newRecordItemId, Menu.NONE, "新建记录");
			if (apiLevel >= 11) {
				newRecordMenuItem.setIcon(R.drawable.content_new);
		        MenuItemCompat.setShowAsAction(newRecordMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
			}
			
			// The filter items filterMenuId and clearMenuId are added only while a row is selected.
			if (rowSelected)
			{
				// Make a new filter menu item
				MenuItem menuItem = menu.add(Menu.NONE, filterMenuId, Menu.NONE, "Set Filter");
				if (apiLevel >= 11) {
					menuItem.setIcon(R.drawable.action_search);
			        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
				}
				
				// Clear the filter menu item
				menu.add(Menu.NONE, clearMenuId, Menu.NONE, "清除筛选器");
			}
			
			// Adding new menu options
			menu.add(Menu.NONE, editFieldItemId, Menu.NONE, "编辑字段");
			// onPrepareOptionsMenu swaps this title depending on whether the table is filtered.
			menu.add(Menu.NONE, deleteAllItemId, Menu.NONE, "删除所有");
			menu.add(Menu.NONE, copyRecordItemId, Menu.NONE, "复制记录");
			menu.add(Menu.NONE, settingsItemId, Menu.NONE, "设置");
		}		
	}

	// Show the record actions list when the table can be edited
	static void showRecordActions(EditTable editor) {
		if (editor.editable) {
			new AlertDialog.Builder(editor).setTitle("操作")
				.setItems(R.array.record_context_menu_items,
					new TableActionMenuListener(editor)).show();
		}
	}
	
	private void insertRecord(String[] newNames, String[] newValues) {
		try {
			table.insertRow(newNames, newValues);
			Toast.makeText(EditTable.this, "记录已创建", Toast.LENGTH_SHORT).show();
			grid.reload();
		} catch (SQLiteException e) {
			Toast.makeText(EditTable.this, "记录创建失败 - " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	// Delete the highlighted record
	static void deleteSelectedRecord(EditTable editor) {
		try {
			// Needs a selected row. getSelectedRow() returns -1 when there is none, and
			// onPrepareOptionsMenu hides this action in that case.
			editor.table.deleteRow(editor.grid.getSelectedRow());
			Toast.makeText(editor, "记录已删除", Toast.LENGTH_SHORT).show();
			// The selection is cleared before the reload so the deleted row's index is not
			// reused. onGridUpdated then hides the row-only items.
			editor.grid.clearSelection();
			editor.grid.reload();
			editor.onGridUpdated();
		} catch (SQLiteException e) {
			Toast.makeText(editor, "删除失败 - " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Edits only the selected cell. TableRecord takes parallel arrays, so each array gets a single
	 * entry. Needs both a selected row and a selected column.
	 */
	final void editField() {
		// Make everything into arrays because the table editor
		// uses arrays
		String[] tempFieldValue = new String[1];
		tempFieldValue[0] = ((String[]) table.getRows()
				.get(grid.getSelectedRow()))[grid
				.getSelectedColumn()];
		String[] tempFieldNames = null;
		boolean[] tempAutoIncFlags = null;
		boolean[] tempNullFlags = null;
		
		currentField = (ColumnInfo) table.getColumns().get(grid.getSelectedColumn());
		tempFieldNames = new String[1];
		tempFieldNames[0] = currentField.getName();
			
		Intent editIntent = new Intent(EditTable.this,
				TableRecord.class);
		editIntent.putExtra("field_names", tempFieldNames);
		editIntent.putExtra("field_values", tempFieldValue);
		tempAutoIncFlags = new boolean[1];
		tempAutoIncFlags[0] = currentField.isAutoIncrement();
		editIntent.putExtra("auto_increment", tempAutoIncFlags);
		tempNullFlags = new boolean[1];
		tempNullFlags[0] = currentField.isNullable();
		editIntent.putExtra("is_nullable", tempNullFlags);
		editIntent.putExtra("action_type", 0);
		// row_id is not read back from here; the returned row_id is what updateRecord uses.
		editIntent.putExtra("row_id", table.getRowId(grid.getSelectedRow()));
		startActivityForResult(editIntent, requestEdit);		
	}

	// Delete all records, or all records matching the current filter
	static void deleteAllRecords(EditTable editor) {
		try {
			editor.table.deleteFiltered();
			Toast.makeText(editor, "记录已删除", Toast.LENGTH_SHORT).show();
			editor.grid.clearSelection();
			editor.grid.reload();
			editor.onGridUpdated();
		} catch (SQLiteException e) {
			Toast.makeText(editor, "删除失败 - " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Prefills every column of the selected row. The array is sized by column count but filled up
	 * to fieldNames.length, so the two counts must match.
	 */
	final void editRecord() {
		String[] tempFieldValues = new String[table.getColumns().size()];
		String[] fieldsDataArray = ((String[]) table.getRows()
				.get(grid.getSelectedRow()));
		for (int i = 0; i < fieldNames.length; i++) {
			tempFieldValues[i] = fieldsDataArray[i];
		}
		Intent editIntent = new Intent(EditTable.this,
				TableRecord.class);
		editIntent.putExtra("field_names", fieldNames);
		editIntent.putExtra("field_values", tempFieldValues);
		editIntent.putExtra("auto_increment", autoIncrementFlags);
		editIntent.putExtra("is_nullable", nullableFlags);
		editIntent.putExtra("action_type", 0);
		editIntent.putExtra("row_id", table.getRowId(grid.getSelectedRow()));
		startActivityForResult(editIntent, requestEdit);
	}
	
	final void confirmDeleteRecord () {
		new AlertDialog.Builder(this).setTitle("确认删除")
			.setMessage("你确定要删除所选的记录?")
			.setPositiveButton("是",
				new TableDialogActionListener(this))
			.setNegativeButton("否",
				new DismissDialogListener(this))
			.create().show();
	}
	
	/**
	 * Every value starts as null, one per column. No row_id is sent because the result is
	 * inserted, not updated.
	 */
	final void newRecord() {
		String[] tempFieldValues = new String[table.getColumns().size()];
		Intent newIntent = new Intent(EditTable.this,
				TableRecord.class);
		newIntent.putExtra("field_names", fieldNames);
		newIntent.putExtra("field_values", tempFieldValues);
		newIntent.putExtra("auto_increment", autoIncrementFlags);
		newIntent.putExtra("is_nullable", nullableFlags);
		newIntent.putExtra("action_type", 1);
		startActivityForResult(newIntent, requestNew);
	}
	
	/**
	 * Same prefill as editRecord, but sent as a new record with request code 2, so the result is
	 * inserted as another row.
	 */
	final void copyRecord() {
		String[] tempFieldValues = new String[table.getColumns().size()];
		String[] fieldsDataArray = ((String[]) table.getRows()
				.get(grid.getSelectedRow()));
		for (int i = 0; i < fieldNames.length; i++) {
			tempFieldValues[i] = fieldsDataArray[i];
		}
		Intent newIntent = new Intent(EditTable.this,
				TableRecord.class);
		newIntent.putExtra("field_names", fieldNames);
		newIntent.putExtra("field_values", tempFieldValues);
		newIntent.putExtra("auto_increment", autoIncrementFlags);
		newIntent.putExtra("is_nullable", nullableFlags);
		newIntent.putExtra("action_type", 1);
		startActivityForResult(newIntent, requestCopy);
	}

	/**
	 * Rebuilds the menu first, so the items toggled below are the current ones. Edit and delete
	 * stay visible only for an editable table with a selected row.
	 */
	@Override
	protected final void onGridUpdated() {
		boolean rowSelected = false;
		boolean canEdit = false;
		
		// Build the menu options - action bar
		if (optionsMenu != null) {
			buildOptionsMenu(optionsMenu);
		}
		
		// Turn the edit record button on/off
		if (editRecordMenuItem != null) {
			canEdit = editable;
			rowSelected = grid.getSelectedRow() != -1;
			editRecordMenuItem.setVisible(canEdit && rowSelected);
		}
		
		// Turn the delete record button on/off
		if (deleteRecordMenuItem != null) {
			canEdit = editable;
			rowSelected = grid.getSelectedRow() != -1;
			deleteRecordMenuItem.setVisible(canEdit && rowSelected);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String rowId;
		// Results that are not OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// Preferences sets RESULT_OK in onCreate, so grid metrics are reapplied and the grid
			// reloaded after every visit to settings.
			if (requestCode == settingsItemId) {
				applyGridMetrics();
				grid.refresh();
				grid.reload();
			} else {
				// Extract the returned data
				String[] newNames = data.getStringArrayExtra("new_names");
				String[] newValues = data.getStringArrayExtra("new_values");
				rowId = data.getStringExtra("row_id");
				switch (requestCode) {
				case requestEdit:
					// A null name array means TableRecord reported no changes.
					if (newNames == null) {
						Toast.makeText(EditTable.this, "未进行更改", Toast.LENGTH_SHORT).show();
					} else {
						try {
							if (table.updateRow(rowId, newNames,
									newValues)) {
								Toast.makeText(EditTable.this, "记录更新", Toast.LENGTH_SHORT).show();
								grid.reload();
							} else {
								Toast.makeText(EditTable.this, "更新失败", Toast.LENGTH_LONG).show();
							}
						} catch (SQLiteException e) {
							Toast.makeText(EditTable.this,
									"更新失败 - " + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				case requestNew:
					insertRecord(newNames, newValues);
					break;
				// Copies are inserted exactly like new records.
				case requestCopy:
					insertRecord(newNames, newValues);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call the parent
		super.onCreate(savedInstanceState);
		
		// Add long click listener
		grid.setOnLongClickListener(new TableLongClickListener(this));
		
		if (table != null) {
			// Get the editable flag
			editable = table.isTable();
			autoIncrementFlags = new boolean[table.getColumns().size()];
			nullableFlags = new boolean[table.getColumns().size()];
			for (int i = 0; i < fieldNames.length; i++) {
				autoIncrementFlags[i] = ((ColumnInfo) table
						.getColumns().get(i)).isAutoIncrement();
				nullableFlags[i] = ((ColumnInfo) table.getColumns()
						.get(i)).isNullable();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Save the menu reference
		optionsMenu = menu;
		
		// Build the menu
		buildOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean consumed = false;
		// Only settings sets consumed. Every other case also passes the item to the base handler.
		switch (item.getItemId()) {
		case editFieldItemId:
			editField();
			break;
		case deleteAllItemId:
			String message = "";
			if (table.isFiltered()) {
				message = "你确定要删除当前筛选器匹配的所有记录? "
					+ "此操作不可恢复.";
			} else {
				message = "您确定您要删除此表中的所有记录? 此操作不可恢复.";
			}
			new AlertDialog.Builder(EditTable.this)
					.setTitle("确认删除").setMessage(message)
					.setPositiveButton("是",
							new TableDialogAltActionListener(
									EditTable.this))
					.setNegativeButton("否",
							new IgnoreDialogListener(this)).create()
					.show();
			break;
		case editRecordItemId:
			editRecord();
			break;
		case deleteRecordItemId:
			confirmDeleteRecord();
			break;
		case newRecordItemId:
			newRecord();
			break;
		case copyRecordItemId:
			copyRecord();
			break;
		case settingsItemId:
			startActivityForResult(new Intent(EditTable.this,
					Preferences.class), settingsItemId);
			consumed = true;
			break;
		default:
		}
		if (!consumed) {
			return super.onMenuItemSelected(featureId, item);
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// findItem finds all six ids because buildOptionsMenu adds them on every rebuild, whatever
		// the selection.
		menu.findItem(editFieldItemId).setVisible(
				editable && grid.getSelectedRow() != -1);
		menu.findItem(editRecordItemId).setVisible(
				editable && grid.getSelectedRow() != -1);
		menu.findItem(deleteRecordItemId).setVisible(
				editable && grid.getSelectedRow() != -1);
		menu.findItem(newRecordItemId).setVisible(editable);
		menu.findItem(copyRecordItemId).setVisible(
				editable && grid.getSelectedRow() != -1);
		MenuItem deleteAllItem = menu.findItem(deleteAllItemId);
		deleteAllItem.setVisible(editable);
		if (table != null && table.isFiltered()) {
			deleteAllItem.setTitle("删除已筛选");
		} else {
			deleteAllItem.setTitle("删除所有");
		}
		return true;
	}
	
}
