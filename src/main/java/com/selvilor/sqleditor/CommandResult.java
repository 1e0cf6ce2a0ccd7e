/*
 * Holds the stdout and stderr lines that one CommandShell command produced, along with the shell
 * that ran it.
 */
package com.selvilor.sqleditor;

import java.util.ArrayList;

public final class CommandResult
{
	final CommandShell shell;
	
	ArrayList<String> output;
	ArrayList<String> errors;

	public CommandResult(CommandShell shell)
	{
		this.shell = shell;
		this.output = new ArrayList<String>();
		this.errors = new ArrayList<String>();
	}
}
