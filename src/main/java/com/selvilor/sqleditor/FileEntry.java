/*
 * Parses one line of ls output, in a busybox or a non-busybox layout, into the permissions, owner,
 * group, size, modification time, name and link target of a file or directory. Static lookups find
 * an entry by running cd, pwd and the configured ls command through the shared SQLiteEditor.shell,
 * and these commands move that shell's working directory. From permission strings it builds
 * newline-separated chmod command lists. Some lists widen access to the file, its -shm, -wal and
 * -journal companions and its parent directory; another puts the recorded modes back. isDatabase
 * applies these lists around a read of the file's header, and buildEditIntent passes them to
 * EditDatabase as extras.
 */
package com.selvilor.sqleditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.x.selvilor.sqleditor.R;

public class FileEntry implements Serializable{

	private final String monthNames = "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec";
	
	private int linkCount;
	
	/**
	 * Text after " -> " on a symlink line; it stays null for other entries, so getLinkTargetName
	 * needs a parsed symlink.
	 */
	private String linkTarget;
	
	/**
	 * Directory that holds the entry, stored by the ls-line constructor without a trailing slash
	 * except for "/" itself; getPath joins it with name.
	 */
	private String parentPath;
	private String name;
	private String permissions;
	private String owner;
	private String group;
	private long size;
	private Date modified;
	/**
	 * Set from the first permission character or by markAsDirectory, so an entry can count as a
	 * directory even when its permissions don't start with 'd'.
	 */
	private boolean isDir = false;
	
	public FileEntry()
	{
		
	}

	/**
	 * Builds an entry from known values; size starts at 0 and owner, group and link target stay
	 * null.
	 */
	public FileEntry(String parentPath, String name, String permissions, Date modified) {
		
		this.parentPath = parentPath;
		this.name = name;
		this.permissions = permissions;
		this.size = 0;
		this.modified = modified;
	}
	
	
	/**
	 * Parses lsLine field by field: a field starts after a run of spaces and ends at the next
	 * space, and index counts fields from 0, the permission string. busyboxLs picks which column
	 * holds each value, and the name is taken as the rest of the line from its field onward, so a
	 * name with spaces stays whole. Throws if no time field was found or a numeric field doesn't
	 * parse.
	 */
	public FileEntry(String lsLine, String parentPath, boolean busyboxLs) {
		
		// normalise the parent path (no trailing slash, root if the line holds no path)
		if (parentPath == null)
		{
			// Without a given parent, only a line that holds no '/' at all gets the root as its
			// parent.
			if (lsLine.lastIndexOf('/') == -1)
			{
				parentPath = "/";
			}
		}
		else
		{
			// A trailing slash is dropped, so "/data/" becomes "/data" while "/" stays as it is.
			if (parentPath.length() > 1 && parentPath.endsWith("/"))
			{
				parentPath = parentPath.substring(0, parentPath.length() - 1);
			}
		}
		
		this.parentPath = parentPath;

		// begin parsing the file entry line
		int pos = 0;
		int index = 0;
		int dateYear = 0;
		int dateMonth = 0;
		int dateDay = 0;
		String time = null;
		String date = null;
		
		// break up ls line into fields
		while (index <= 11 && pos < lsLine.length())
		{
			int whiteSpacePos = pos;
			while(whiteSpacePos < lsLine.length() && lsLine.substring(whiteSpacePos, whiteSpacePos+1).equals(" ")) whiteSpacePos++;
			// Only spaces remain, so the line has no more fields.
			if (whiteSpacePos >= lsLine.length()) break;
			int nextPos = lsLine.indexOf(' ', whiteSpacePos);
			// The last field runs to the end of the line when no further space exists.
			String item = (nextPos == -1) ? lsLine.substring(whiteSpacePos).trim() : lsLine.substring(whiteSpacePos, nextPos).trim();
			
			// assign data from line to fields
			if (index == 0)
			{
				// permission bits
				setPermissions(item);
			}
			else
			{
				// Every column choice below reads the permissions stored from field 0 through
				// isDirectory, isDeviceFile or isSymlink. In the busybox layout field 1 is
				// skipped, owner and group sit at 2 and 3, size at 4, month at 6, day at 7, time
				// at 8, year at 9 and the name from 10. A block or character device line has one
				// extra field before the date, so each date field and the name move up by one.
				if (busyboxLs)
				{
					// assign according to the busybox ls format
					switch(index)
					{
						case 1:
							break;
						case 2:
							// user
							owner = item;
							break;
						case 3:
							// group
							group = item;
							break;
						case 4:
							// Directories and device files keep size 0; their field 4 is not read
							// as a size.
							if (!isDirectory() && !isDeviceFile())
							{
								// file size
								size = Long.parseLong(item);
							}
							break;
						case 5:
							break;
						case 6:
							// monthIndex maps the three-letter name: "Mar" is found at offset 8,
							// and 8 / 4 + 1 = 3.
							if (!isDeviceFile()) dateMonth = monthIndex(item);
							break;
						case 7:
							if (isDeviceFile()) 
								dateMonth = monthIndex(item);
							else
								dateDay = Integer.parseInt(item);
							break;
						case 8:
							if (isDeviceFile()) 
								dateDay = Integer.parseInt(item);
							else
								time = item;
							break;
						case 9:
							if (isDeviceFile()) 
								time = item;
							else
								dateYear = Integer.parseInt(item);
							break;
						case 10:						
							if (isDeviceFile()) 
								dateYear = Integer.parseInt(item);
							else
							{
								if (isSymlink())
								{
									// hack for symlinks
									int sepPos = lsLine.indexOf(" -> ");
									// The name runs from this field up to " -> ", and the target
									// from after that four-character separator to the end of the
									// line.
									name = lsLine.substring(pos, sepPos);
									linkTarget = lsLine.substring(sepPos + 4);
								}
								else
								{
									name = lsLine.substring(pos);
								}
							}
							break;
						case 11:						
							if (isDeviceFile()) 
							{
								if (isSymlink())
								{
									// hack for symlinks
									int sepPos = lsLine.indexOf(" -> ");
									// Same name and target split as the non-device case, one field
									// later.
									name = lsLine.substring(pos, sepPos);
									linkTarget = lsLine.substring(sepPos + 4);
								}
								else
									name = lsLine.substring(pos);
							}
							break;
						default:
							break;
					}
				}
				else 
				{
					// Non-busybox layout: directories and symlinks have owner, group, date, time
					// and then the name at field 5, with no size column; the date is one
					// yyyy-mm-dd field parsed after the loop.
					if (isDirectory() || isSymlink())
					{
						switch(index)
						{
							case 1:
								owner = item;
								break;
							case 2:
								group = item;
								break;
							case 3:
								// date
								date = item;
								break;
							case 4:
								time = item;
								break;
							case 5:
								// Anything reaching here that is not a directory is a symlink, so
								// its name is split from its target at " -> ".
								if (!isDirectory())
								{
									// hack for symlinks
									int sepPos = lsLine.indexOf(" -> ");
									name = lsLine.substring(pos, sepPos);
									linkTarget = lsLine.substring(sepPos + 4);
								}
								else
									name = lsLine.substring(pos);
								break;
							case 6:
								break;
							case 7:
								break;
							default:
								break;
						}						
					}
					else if (isDeviceFile())
					{
						// Device lines carry two fields at 3 and 4 that are skipped, so date, time
						// and name come at 5, 6 and 7.
						switch(index)
						{
							case 1:
								owner = item;
								break;
							case 2:
								group = item;
								break;
							case 3:
								break;
							case 4:
								break;
							case 5:
								// date
								date = item;
								break;
							case 6:
								time = item;
								break;
							case 7:
								name = lsLine.substring(pos);
								break;
							case 8:
								break;
							default:
								break;
						}																	
					}
					else
					{
						// Other entries, such as regular files, have the size at field 3 before
						// date, time and name.
						switch(index)
						{
							case 1:
								owner = item;
								break;
							case 2:
								group = item;
								break;
							case 3:
								size = Long.parseLong(item);
								break;
							case 4:
								// date
								date = item;
								break;
							case 5:
								time = item;
								break;
							case 6:
								name = lsLine.substring(pos);
								break;
							case 7:
								break;
							case 8:
								break;
							default:
								break;
						}											
					}
				}
			}
			
			// pos then moves just past the space that ended this field, and the name cases slice
			// the line from pos.
			index++;

			// update loop pointer
			pos = nextPos + 1;
		}
		// time is read as hh:mm, so "09:41" gives hour 9 and minute 41; busybox adds seconds after
		// the second colon, so "09:41:07" also gives second 7.
		int timeHour = Integer.parseInt(time.substring(0,2));
		int timeMinute = Integer.parseInt(time.substring(3,5));
		int timeSecond = 0;
		if (busyboxLs)
		{
			timeSecond = Integer.parseInt(time.substring(6));
		}
		else
		{
			// Non-busybox dates arrive as yyyy-mm-dd in one field and are cut at fixed offsets
			// 0-4, 5-7 and 8 onward.
			dateYear = Integer.parseInt(date.substring(0,4));
			dateMonth = Integer.parseInt(date.substring(5,7));
			dateDay = Integer.parseInt(date.substring(8));
		}
		// GregorianCalendar counts months from 0, so the 1-based month is decremented first; month
		// 3 becomes 2.
		this.modified = new GregorianCalendar(dateYear, --dateMonth, dateDay, timeHour, timeMinute, timeSecond).getTime();
	}

	/**
	 * Block ('b') and character ('c') devices, judged by the first permission character.
	 */
	private boolean isDeviceFile() {
		char firstBit = permissions.charAt(0);
		return firstBit == 'b' || firstBit == 'c';
	}

    /**
     * Adds read for others, and search too for a directory. For example, "-rw-------" becomes
     * "rw----r--", which gives 604, and "drwxr-x---" gives 755.
     */
    private int getReadableMode()
    {
    	// Keeps the type character and the owner and group bits and sets others-read; a directory
    	// keeps its others-write and gains others-execute, and the type character is dropped
    	// before parsing.
    	return parseOctalPermissions((permissions.substring(0, 7) + "r" + (isDirectory() ? permissions.charAt(8) + "x" : permissions.substring(8))).substring(1));
    }
    
    /**
     * Adds read and write for others, and search too for a directory. For example, "-rw-------"
     * becomes "rw----rw-", which gives 606, and "drwxr-x---" gives 757.
     */
    private int getWritableMode()
    {
    	// Sets others-read and others-write; a directory also gets others-execute, while a file
    	// keeps its own others-execute bit.
    	return parseOctalPermissions((permissions.substring(0, 7) + "rw" + (isDirectory() ? "x" : permissions.substring(9))).substring(1));
    }

    /**
     * Reads the first 15 bytes and compares them with the SQLite header text. If the file can't be
     * read, it first runs the make-readable chmod list, and the finally block later runs the
     * restore list; both steps happen only when the two lists differ. With allowRecursion, a
     * failed open or read widens permissions and retries once with recursion off.
     */
    private boolean checkSQLiteHeader(boolean allowRecursion)
    {
    	String restorePermissions = null;
    	String makeReadable = null;
    	boolean isReadable = new File(this.getPath()).canRead();
    	if (!isReadable)
    	{
    		// make readable
    		restorePermissions = this.buildRestorePermissionsCommand();
    		makeReadable = this.buildMakeReadableCommand();
    		if (!restorePermissions.equals(makeReadable))
    		{
    			SQLiteEditor.shell.runQuietly(makeReadable);
    		}
    	}
    	FileInputStream fis = null;
    	
    	try 
    	{
    		boolean isSQLite = false;
    		fis  = new FileInputStream(this.getPath());
    		byte[] checkBytes = new byte[15];
    		// A file shorter than 15 bytes can't fill the buffer and is reported as not SQLite.
    		if (fis.read(checkBytes, 0, 15) == 15)
    		{
    			if (new String(checkBytes).equals("SQLite format 3"))
    			{
    				// is sqlite database
    				isSQLite = true;
    			}
    		}
    		return isSQLite;
    	} 
    	catch (Exception e) 
		{
			if (allowRecursion)
			{
				// if file was readable before this, it may have be access disallowed, so try again
		    	restorePermissions = this.buildRestorePermissionsCommand();
		    	makeReadable = this.buildMakeReadableCommand();
		    	if (!restorePermissions.equals(makeReadable))
	    		{
		    		// Marking the file unreadable makes this outer call's finally block run the
		    		// restore list; the retry then finds a readable file and leaves restoring to
		    		// this call.
		    		isReadable = false;
	    			SQLiteEditor.shell.runQuietly(makeReadable);
	    		}
    			// The retry runs before this call's finally block, so permissions are restored
    			// only after the second read.
    			return this.checkSQLiteHeader(false);
			}
		}
    	finally
    	{
    		if (fis != null) try { fis.close(); } catch (IOException e){}
    		if (!isReadable && restorePermissions != null && !restorePermissions.equals(makeReadable))
    		{
    			// put back restored permissions
    			SQLiteEditor.shell.runQuietly(restorePermissions);
    		}
    	}
    	// Reached only when reading failed and no retry was allowed.
    	return false;
    }
    
    // builds a number whose decimal digits spell the octal mode, as passed to chmod
    private static int parseOctalPermissions(String permissions)
    {
        // Any character other than '-' sets its bit, so "rwxr-x---" gives 400 + 200 + 100 + 40 +
        // 10 = 750.
        int mode = 0;
        mode += (permissions.charAt(0) == '-' ? 0 : 400);
        mode += (permissions.charAt(1) == '-' ? 0 : 200);
        mode += (permissions.charAt(2) == '-' ? 0 : 100);
        mode += (permissions.charAt(3) == '-' ? 0 : 40);
        mode += (permissions.charAt(4) == '-' ? 0 : 20);
        mode += (permissions.charAt(5) == '-' ? 0 : 10);
        mode += (permissions.charAt(6) == '-' ? 0 : 4);
        mode += (permissions.charAt(7) == '-' ? 0 : 2);
        mode += (permissions.charAt(8) == '-' ? 0 : 1);
 
    	return mode;
    }
    
    /**
     * Finds the non-directory entry named by an absolute path by listing its parent directory
     * through the shared shell, and returns null when it isn't found. For "/data/x.db" the parent
     * is "/data" and the searched name "x.db". The shell's working directory is left at the
     * parent.
     */
    public static FileEntry findEntry(String filename)
    {
    	String parent = parentOf(filename);
    	String searchName = filename.substring(parent.length() + 1);
    	if (parent.length() == 0) parent = "/";
    	
    	// compare the working directory at the root with the one at the parent
    	SQLiteEditor.shell.runQuietly("cd \"/\"");
    	// pwd at the root is recorded so a cd that fails, and so leaves the shell at the root, can
    	// be detected below.
    	ArrayList<String> pwd = SQLiteEditor.shell.run("pwd").output;

    	// The parent is escaped as in escapeForDoubleQuotes, so quotes, backslashes, $ and
    	// backticks in it stay literal inside the double quotes.
    	SQLiteEditor.shell.runQuietly("cd \"" + parent.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`") + "\"");
    	
    	ArrayList<String> chkDir = SQLiteEditor.shell.run("pwd").output;
    	
    	// If the shell is still in the root's directory after the cd, null is returned; this also
    	// covers a parent that is the root itself. The test applies only when each pwd printed
    	// exactly one line.
    	if (!filename.equals("/") && pwd.size() == 1 && chkDir.size() == 1 && pwd.get(0).equals(chkDir.get(0))) return null;
    	
    	ArrayList<String> result = SQLiteEditor.shell.run(SQLiteEditor.lsCommand).output;

    	for (String line : result)
    	{
    		if (line.length() > 0)
    		{
	    		// A text filter drops directories and lines that can't hold the name; the parsed
	    		// name is then compared exactly, since the search text could also match another
	    		// field such as the owner.
	    		if ((line.contains(" " + searchName + " ") || line.endsWith(" " + searchName)) && line.charAt(0) != 'd')
	    		{
	    			FileEntry entry = new FileEntry(line, parent, SQLiteEditor.busyboxLs);
	    			if (entry.getName().equals(searchName))
	    			{
	    				// found it
	    				return entry;
	    			}
	    		}
    		}
    	}
    	
    	return null;
    }

    // escapes the characters that keep their meaning inside a double-quoted shell argument
    private static String escapeForDoubleQuotes(String value)
    {
    	return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }

    /**
     * Returns everything before the last '/': "/data/x.db" gives "/data", while "/x.db" or a path
     * with no '/' gives "/", and "/" itself gives the empty string.
     */
    private static String parentOf(String path) {
    	if (path.equals("/"))
    	{
    		return "";
    	}
    	String parentPath = "";
    	try
    	{
        	if (path.length() > 0)
        	{
        		int sep = path.lastIndexOf("/");
        		if (sep >= 0)
        		{
        			parentPath = path.substring(0, sep);
        		}
        	}
    	}
    	catch (Exception ex)
    	{
    	}
    	
    	if (parentPath.length() == 0)
    	{
    		parentPath = "/";
    	}
		return parentPath;
	}

	/**
	 * Works like findEntry but accepts only directory or symlink lines; it supplies the parent
	 * directory's mode to the chmod lists.
	 */
	private static FileEntry findParentEntry(String filename)
    {
		String parent = parentOf(filename);
    	if (parent.length() == 0) parent = "/";
    	String searchName = filename.substring(parent.length() + 1);
    	
    	// compare the working directory at the root with the one at the parent
    	SQLiteEditor.shell.runQuietly("cd \"/\"");
    	ArrayList<String> pwd = SQLiteEditor.shell.run("pwd").output;

    	SQLiteEditor.shell.runQuietly("cd \"" + parent.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`") + "\"");
    	
    	ArrayList<String> chkDir = SQLiteEditor.shell.run("pwd").output;
    	
    	if (!filename.equals("/") && pwd.size() == 1 && chkDir.size() == 1 && pwd.get(0).equals(chkDir.get(0))) return null;
    	
    	ArrayList<String> result = SQLiteEditor.shell.run(SQLiteEditor.lsCommand).output;

    	for (String line : result)
    	{
    		if (line.length() > 0)
    		{
	    		if ((line.contains(" " + searchName + " ") || line.endsWith(" " + searchName)) && (line.charAt(0) == 'd' || line.charAt(0) == 'l'))
	    		{
	    			FileEntry entry = new FileEntry(line, parent, SQLiteEditor.busyboxLs);
	    			if (entry.getName().equals(searchName))
	    			{
	    				// found it
	    				return entry;
	    			}
	    		}
    		}
    	}
    	
    	return null;
	}

	public final Intent createIntent(Context context)
    {
    	return this.buildEditIntent(context);
    }

	public final void setLinkCount(int linkCount)
	{
		this.linkCount = linkCount;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/// <summary>
    /// Returns an intent that can be used to edit the database file at this entry.
    /// </summary>
    public final Intent buildEditIntent(Context context)
    {
        Intent fileIntent;

        // file: URI of the path; Uri.encode is told to leave '/' alone, so only other reserved
        // characters, such as spaces, are escaped.
        Uri uri = Uri.parse("file://" + Uri.encode(this.getPath(), "/"));
        
        
        fileIntent = new Intent(Intent.ACTION_VIEW);
    	
        // An explicit intent for EditDatabase that carries the database URI and the chmod command
        // lists as extras.
        fileIntent = new Intent(context, EditDatabase.class);
        
        fileIntent.setData(uri);

        fileIntent.putExtra("permissions", this.permissions);
        fileIntent.putExtra("make_readable_cmd", this.buildMakeReadableCommand());
        boolean isDir = this.isDirectory();
        StringBuilder cmds = new StringBuilder();
        String path = this.getPath();
        // The first line widens the entry itself; for a non-directory the -shm, -wal and -journal
        // companions then get parseOctalPermissions("rw-rw-rw-") = 666, whether or not they exist.
        cmds.append(String.format("%s %d \"%s\"", SQLiteEditor.chmodCommand, this.getWritableMode(), escapeForDoubleQuotes(path)));
        if (!isDir)
        {
        	cmds.append(
        			String.format(
        					"\n%s %d \"%s\"" +
        					"\n%s %d \"%s\"" +
        					"\n%s %d \"%s\"", 
        					SQLiteEditor.chmodCommand, parseOctalPermissions("rw-rw-rw-"), escapeForDoubleQuotes(this.getPath() + "-shm"),
        					SQLiteEditor.chmodCommand, parseOctalPermissions("rw-rw-rw-"), escapeForDoubleQuotes(this.getPath() + "-wal"),
        					SQLiteEditor.chmodCommand, parseOctalPermissions("rw-rw-rw-"), escapeForDoubleQuotes(this.getPath() + "-journal")
        					)
					);
        }

    	// The parent directory gets its own line only when it is deeper than the root, so "/" is
    	// never changed; its mode comes from findParentEntry, and the line is left out if that
    	// lookup finds nothing.
    	if (path.length() > 1)
    	{
        	String parentPath = parentOf(path);
        	if (parentPath.length() > 1)
        	{
        		FileEntry entry = findParentEntry(parentPath);
        		if (entry != null)
        		{
        			cmds.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, entry.getWritableMode(), escapeForDoubleQuotes(parentPath)));
        		}
        	}
    	}
    	
        fileIntent.putExtra("make_writeable_cmd", cmds.toString());
        fileIntent.putExtra("restore_permissions_cmd", this.buildRestorePermissionsCommand());

        return fileIntent;
    }

    /**
     * Newline-separated chmod lines: the entry's readable mode, then its parent's readable mode
     * when the parent is below the root and can be found.
     */
    private String buildMakeReadableCommand()
    {
        StringBuilder cmds = new StringBuilder();
        String path = this.getPath();
        cmds.append(String.format("%s %d \"%s\"", SQLiteEditor.chmodCommand, this.getReadableMode(), escapeForDoubleQuotes(path)));
    	
    	if (path.length() > 1)
    	{
        	String parentPath = parentOf(path);
        	if (parentPath.length() > 1)
        	{
        		FileEntry entry = findParentEntry(parentPath);
        		if (entry != null)
        		{
        			cmds.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, entry.getReadableMode(), escapeForDoubleQuotes(parentPath)));
        		}
        	}
    	}
    	
        return cmds.toString();
    }
    
    /**
     * Records the current modes as chmod lines so they can be put back. The list covers the entry
     * itself and then, for a non-directory, each -shm, -wal and -journal companion that findEntry
     * finds. It ends with the parent directory. Every lookup runs ls through the shared shell.
     */
    private String buildRestorePermissionsCommand()
    {
        StringBuilder restoreCmd = new StringBuilder();
        String path = this.getPath();
        restoreCmd.append(String.format("%s %d \"%s\"", SQLiteEditor.chmodCommand, parseOctalPermissions(this.getPermissionBits()), escapeForDoubleQuotes(path)));
        if (!this.isDirectory())
        {
        	FileEntry shmEntry = findEntry(path + "-shm");
        	if (shmEntry != null)
        	{
        		restoreCmd.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, parseOctalPermissions(shmEntry.getPermissionBits()), escapeForDoubleQuotes(path + "-shm")));
        	}
        	FileEntry walEntry = findEntry(path + "-wal");
        	if (walEntry != null)
        	{
        		restoreCmd.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, parseOctalPermissions(walEntry.getPermissionBits()), escapeForDoubleQuotes(path + "-wal")));
        	}
        	FileEntry jlEntry = findEntry(path + "-journal");
        	if (jlEntry != null)
        	{
        		restoreCmd.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, parseOctalPermissions(jlEntry.getPermissionBits()), escapeForDoubleQuotes(path + "-journal")));
        	}
        }

    	if (path.length() > 1)
    	{
        	String parentPath = parentOf(path);
        	if (parentPath.length() > 1)
        	{
        		FileEntry entry = findParentEntry(parentPath);
        		if (entry != null)
        		{
        			restoreCmd.append(String.format("\n%s %d \"%s\"", SQLiteEditor.chmodCommand, parseOctalPermissions(entry.getPermissionBits()), escapeForDoubleQuotes(parentPath)));
        		}
        	}
    	}
        
        return restoreCmd.toString();
    }

	/**
	 * isDir is derived here, so the string must hold at least one character.
	 */
	public final void setPermissions(String permissions)
	{
		this.permissions = permissions;
		this.isDir = permissions.charAt(0) == 'd';
	}

	public final String getName() {
		return name;
	}

	public final void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public final String getPermissions() {
		return permissions;
	}

	/**
	 * Drops the type character, leaving the nine mode characters that parseOctalPermissions reads.
	 */
	public final String getPermissionBits() {
		return permissions.substring(1);
	}

	/**
	 * -1 for an entry that markAsDirectory turned into a directory.
	 */
	public final Long getSize() {
		return size;
	}

	public final Date getModified() {
		return modified;
	}

	public final boolean isDirectory() {
		return isDir || permissions.charAt(0) == 'd';
	}

	public final boolean isSymlink() {
		return permissions.charAt(0) == 'l';
	}

	public final boolean isFile() {
		return permissions.charAt(0) == '-';
	}

	public final boolean isDatabase() {
		return this.checkSQLiteHeader(true);
	}

	public final String getParentPath()
	{
		return parentPath;
	}
	
	public final int getLinkCount() {
		return linkCount;
	}

	/**
	 * Joins parentPath and name with one '/': "/data" and "x.db" give "/data/x.db", "/" gives
	 * "/x.db", and an empty parent gives just the name.
	 */
	public final String getPath() {
		return parentPath + (parentPath.length() == 0 || parentPath.endsWith("/") ? "" : "/") + name;
	}

	/**
	 * Last segment of the symlink target: "a/b/c" gives "c", and a target with no '/' is returned
	 * whole.
	 */
	public final String getLinkTargetName()
    {
        int slashPos = this.linkTarget.lastIndexOf('/');
        return slashPos == -1 ? this.linkTarget : this.linkTarget.substring(slashPos + 1);
    }

	/// <summary>
    /// Sort key. All files start with the letter A plus the extension to sort by type.
    /// All directories have no sort key so they are sorted in alpha order before the files.
    /// </summary>
    public final String getSortKey()
    {
        // Directories all return "", so they sort ahead; "notes.db" gives "Adb", while "README" or
        // "notes." gives "A".
        if (this.isDirectory())
        {
            return "";
        }
        else
        {
            int lastDot = this.name.lastIndexOf('.');
            if (lastDot == -1 || lastDot == (this.name.length() - 1))
            {
                return "A";
            }
            else
            {
                return "A" + this.name.substring(lastDot + 1);
            }
        }
    }

    /**
     * Every non-directory gets the database icon.
     */
    public final int getIconRes()
    {
    	return this.isDirectory() ? R.drawable.folder : R.drawable.database;
    }

	/**
	 * An item not in the list gives indexOf -1, and -1 / 4 + 1 = 1 in integer division, the same
	 * result as "Jan".
	 */
	private static int monthIndex(String item) {
		return "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec".indexOf(item) / 4 + 1;
	}

	/**
	 * Only an entry not yet flagged as a directory has its size set to -1; later calls keep the
	 * size.
	 */
	public final void markAsDirectory() {
		if (!this.isDir) this.size = -1;
		this.isDir = true;
	}

}
