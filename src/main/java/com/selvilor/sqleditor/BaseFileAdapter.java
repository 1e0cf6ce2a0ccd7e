package com.selvilor.sqleditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the file list adapters: rows are the FileEntry items of files, kept by reference.
 */
abstract class BaseFileAdapter extends BaseAdapter {

	protected LayoutInflater inflater;
	protected ArrayList files;

	BaseFileAdapter(Context context, ArrayList files) {
		this.inflater = LayoutInflater.from(context);
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
