/*
 * Orders FileEntry items for the browser list by name, modification time, size or a sort key,
 * chosen by sortMode 0, 1, 2 or 3. The ".." entry is placed ahead of the others, and with
 * foldersFirst directories precede files. Ties fall back to the lower-cased name. The constructor
 * sets ascending name order with folders first.
 */
package com.selvilor.sqleditor;

import java.util.Comparator;

public final class FileComparator implements Comparator
{
	final FileBrowserFragment owner;
	private boolean descending;
    private int sortMode;
    private boolean foldersFirst;
    
    public FileComparator(FileBrowserFragment owner)
    {
    	this.owner = owner;
    	this.descending = false;
    	this.sortMode = 0;
    	this.foldersFirst = true;
    }

	@Override
	public final int compare(Object o1, Object o2) {
		long lhsSize, rhsSize;
		int result;
		
		FileEntry lhs = (FileEntry)o1;
		FileEntry rhs = (FileEntry)o2;
		
		// Size mode maps ".." and directories to fixed keys. Ascending, ".." is -3 and folders are
		// -2, so both sort below any file size. Descending, both become Long.MAX_VALUE and the
		// sign flip puts them first: ".." against a 10-byte file gives 1, flipped to -1. With
		// foldersFirst off, descending folders take -4 and end up last.
		if(sortMode == 2){
			if(lhs.getName().equalsIgnoreCase("..")){
				if(!descending)
					lhsSize = -3;
				else
					lhsSize = Long.MAX_VALUE; 
			} else 
			if(lhs.isDirectory()){
				if(!descending)
					lhsSize = -2;
				else {
					if(foldersFirst)
						lhsSize = Long.MAX_VALUE;
					else
						lhsSize = -4;
				}
			} else {
				lhsSize = lhs.getSize();
			}
			if(rhs.getName().equalsIgnoreCase("..")){
				if(!descending)
					rhsSize = -3;
				else
					rhsSize = Long.MAX_VALUE; 
			} else 
			if(rhs.isDirectory()){
				if(!descending)
					rhsSize = -2;
				else {
					if(foldersFirst)
						rhsSize = Long.MAX_VALUE;
					else
						rhsSize = -4;
				}
			} else {
				rhsSize = rhs.getSize();
			}
			if(lhsSize == rhsSize){
				result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
			} else {
				if(lhsSize > rhsSize){
					result = 1;
				} else {
					result = -1;
				}
				if (this.descending) {
					result *= -1;
				}
			}
		} else 
		if(lhs.getName().equalsIgnoreCase(rhs.getName())){
			result = 0;
		} else 
		if(lhs.getName().compareTo("..") == 0){
			result = -1;
		} else
		if(rhs.getName().compareTo("..") == 0){
			result = 1;
		} else {
			//directories before files
			if(foldersFirst && (lhs.isDirectory() || rhs.isDirectory()) && !(lhs.isDirectory() && rhs.isDirectory())){
				if(!lhs.isDirectory()) {
					result = 1;
				} else {
					result = -1;
				}
			} else {
				switch(this.sortMode)
				{
				case 0:
					result = lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
					break;
				case 1:
					result= lhs.getModified().compareTo(rhs.getModified());
					// The name tie-break returns directly, so it stays ascending even in
					// descending mode.
					if (result == 0) {
						return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
					}
					break;
				case 3:
					result = lhs.getSortKey().compareTo(rhs.getSortKey());
					if (result == 0) {
						return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
					}
					break;
				default:
					result = 0;
				}
				if (this.descending) {
					result *= -1;
				}
			}
		}
		return result;
	}
}
