package com.selvilor.sqleditor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Serializable state of the file browser: the listed entries, the list position,
 * the current directory and the directory history. A visited folder in that history is a
 * BrowseState too, with its path, scroll position and listing.
 */
public final class BrowseState implements Serializable
{
    /** The file list */
    public ArrayList entries = null;
	/** The list position */
    public int position = -1;
    /** The directory shown */
    public String directory = "/";
	public Stack history = null;
	public String name;
	
	public BrowseState()
	{
		this.history = new Stack();
	}

	public BrowseState(String directory, int position, ArrayList entries)
	{
		this.directory = directory;
		this.position = position;
		this.entries = entries;
	}

	public String getPath()
	{
		return directory;
	}

	public int getPosition()
	{
		return position;
	}

	public ArrayList getEntries()
	{
		return entries;
	}
}
