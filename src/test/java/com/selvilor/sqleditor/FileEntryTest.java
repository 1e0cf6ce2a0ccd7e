/*
 * Checks that FileEntry turns one line of ls output into a name, path, size, modification time and
 * type. It covers two layouts: with the flag true, the busybox layout with weekday, seconds and
 * year; with the flag false, the toolbox layout with an ISO date and no seconds. Each case parses
 * a literal line under a parent directory and reads the getters back. The last test checks that
 * FileComparator and BrowserFileComparator order one listing the same way.
 */
package com.selvilor.sqleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;

import org.junit.Test;

/** FileEntry's parsing of busybox's and toolbox's ls layouts, and the listings' order. */
public class FileEntryTest {

	@Test
	public void parsesBusyboxLines() {
		// The parent path ends in a slash, yet the path asserted below has a single slash, so the
		// join does not double the separator.
		FileEntry file = new FileEntry("-rw-rw---- 1 u0_a12 u0_a12 20480 Wed Dec  9 08:05:31 2026 my notes.db", "/data/data/app/databases/", true);
		assertEquals("my notes.db", file.getName());
		assertEquals("/data/data/app/databases/my notes.db", file.getPath());
		assertEquals(20480L, file.getSize().longValue());
		// GregorianCalendar months count from zero, so 11 is December, matching "Dec" in the line.
		assertEquals(new GregorianCalendar(2026, 11, 9, 8, 5, 31).getTime(), file.getModified());
		assertTrue(file.isFile());

		FileEntry folder = new FileEntry("drwxr-x--x 2 system system 4096 Fri Jan 30 23:59:00 2015 databases", "/data/data/app", true);
		assertTrue(folder.isDirectory());
		assertFalse(folder.isFile());
		// The line gives 4096 for the folder, but a directory is expected to report size 0.
		assertEquals(0L, folder.getSize().longValue());
		assertEquals(new GregorianCalendar(2015, 0, 30, 23, 59, 0).getTime(), folder.getModified());

		FileEntry link = new FileEntry("lrwxrwxrwx 1 root root 7 Sat Jul  4 10:00:00 2020 sh -> /system/xbin/busybox", "/system/bin", true);
		assertTrue(link.isSymlink());
		assertEquals("sh", link.getName());
		// Only the last segment of "/system/xbin/busybox" is kept as the target name.
		assertEquals("busybox", link.getLinkTargetName());
		assertEquals(new GregorianCalendar(2020, 6, 4, 10, 0, 0).getTime(), link.getModified());

		// a device line has one more column, so its name comes last
		FileEntry device = new FileEntry("crw-rw-rw- 1 root root 5, 0 Thu Oct  1 12:30:00 2026 tty", "/dev", true);
		assertEquals("/dev/tty", device.getPath());
		assertEquals("A", device.getSortKey());
		// Month 9 is October, from "Oct" in the line.
		assertEquals(new GregorianCalendar(2026, 9, 1, 12, 30, 0).getTime(), device.getModified());
	}

	@Test
	public void parsesToolboxLines() {
		// Toolbox columns are padded with runs of spaces, yet the name's single inner space
		// survives.
		FileEntry file = new FileEntry("-rw-rw---- app_12   app_12      12288 2013-04-07 14:05 my notes.db", "/data/data/app/databases", false);
		assertEquals("my notes.db", file.getName());
		assertEquals(12288L, file.getSize().longValue());
		assertEquals(new GregorianCalendar(2013, 3, 7, 14, 5, 0).getTime(), file.getModified());

		// A toolbox directory line has no size column at all, so the date follows the group
		// directly.
		FileEntry folder = new FileEntry("drwxrwx--x system   system            2012-11-30 09:15 databases", "/data/data/app", false);
		assertTrue(folder.isDirectory());
		assertEquals("databases", folder.getName());
		assertEquals(new GregorianCalendar(2012, 10, 30, 9, 15, 0).getTime(), folder.getModified());

		FileEntry link = new FileEntry("lrwxrwxrwx root     root              2013-04-07 14:05 ls -> toolbox", "/system/bin", false);
		assertEquals("ls", link.getName());
		assertEquals("toolbox", link.getLinkTargetName());
		// Marking a parsed link as a directory makes it a directory whose size reads -1.
		link.markAsDirectory();
		assertTrue(link.isDirectory());
		assertEquals(-1L, link.getSize().longValue());
	}

	/**
	 * Every listing entry here is parsed in toolbox layout under "/d".
	 */
	private static FileEntry entry(String lsLine) {
		return new FileEntry(lsLine, "/d", false);
	}

	@Test
	public void listingsPutTheUpEntryThenFoldersThenNamesIgnoringCase() {
		// The ".." entry is built with setters rather than parsed from an ls line.
		FileEntry up = new FileEntry();
		up.setName("..");
		up.setParentPath("/d");
		up.setPermissions("d------");
		FileEntry zeta = entry("drwx------ root root 2013-04-07 14:05 zeta");
		FileEntry alpha = entry("drwx------ root root 2013-04-07 14:05 Alpha");
		FileEntry big = entry("-rw------- root root 900 2013-04-07 14:05 Big.db");
		FileEntry apps = entry("-rw------- root root 1 2013-04-07 14:05 apps.db");
		// The expected order is "..", then the folders Alpha and zeta, then the files apps.db and
		// Big.db. A case-sensitive compare would put "B" before "a" and "A" before "z" only by
		// accident, so apps.db before Big.db shows that case is ignored.
		ArrayList expected = new ArrayList(Arrays.asList(up, alpha, zeta, apps, big));

		// Each comparator starts from a different shuffle and is given null.
		ArrayList list = new ArrayList(Arrays.asList(big, zeta, apps, up, alpha));
		Collections.sort(list, new FileComparator(null));
		assertEquals(expected, list);
		list = new ArrayList(Arrays.asList(apps, alpha, big, up, zeta));
		Collections.sort(list, new BrowserFileComparator(null));
		assertEquals(expected, list);
	}
}
