/*
 * Keeps one long-lived shell process and runs commands through its stdin, reading the replies back
 * from stdout and stderr. The constructor starts /system/bin/sh and then looks for su on its PATH.
 * If sh is missing, it starts an su binary found at a fixed location as the shell itself. run
 * passes each command to execute, which holds shellLock while it writes a marker echo, the command
 * and a prompt echo, reads until the prompt comes back and keeps only the lines after the marker.
 * On an IOException run restarts the process and tries once more, and init can switch a plain
 * shell to su and check it with pwd.
 */
package com.selvilor.sqleditor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class CommandShell
{
	/**
	 * The three streams belong to process and are replaced together by startProcess.
	 */
	private OutputStream stdin = null;
	private InputStream stdout = null;
	private InputStream stderr = null;

	/**
	 * Shared read buffer for stdout and stderr, used only inside execute while shellLock is held.
	 */
	private byte[] buffer = new byte[5000];

	/**
	 * True when the shell runs as su; the expected prompt is then "# " instead of "$ ".
	 */
	private boolean rootMode = false;
	private Process process = null;
	public String lastError;

	private boolean initialized = false;

	/**
	 * Echoed after each command to mark the end of its output, although execute accepts either "#
	 * " or "$ " as that end.
	 */
	private String prompt = "$ ";

	private ArrayList pending = new ArrayList();

	/**
	 * Path of an su binary found at startup, or null when none was found; init switches to root
	 * mode only when it is set.
	 */
	public String suPath = null;
	
	private ReentrantLock shellLock = new ReentrantLock();
	private String shellPath = "/system/bin/sh";

	public CommandShell()
	{
		// With sh present, su is searched for afterwards on sh's PATH. Without sh, su itself
		// becomes the shell, and the fixed locations are tried in the order below.
		if (new File(shellPath).exists())
		{
			this.prompt = "$ ";
			startProcess();
			findSuInPath();
		}
		else
		{
			if (new File("/system/bin/su").exists())
			{
				this.suPath = "/system/bin/su";
			}
			else if (new File("/system/xbin/su").exists())
			{
				this.suPath = "/system/xbin/su";
			}
			else if (new File("/data/bin/su").exists())
			{
				this.suPath = "/data/bin/su";
			}
			else if (new File("/sbin/su").exists())
			{
				this.suPath = "/sbin/su";
			}

			if (this.suPath == null)
			{
				SQLiteEditor.log("sh not found!!!");
				throw new RuntimeException("No Linux shell found.");
			}
			else
			{
				this.shellPath = suPath;
				this.prompt = "# ";
				this.rootMode = true;
				startProcess();
			}
		}
		
		if (this.suPath == null)
		{
			SQLiteEditor.log("su not found!!!");
		}
		else SQLiteEditor.log("suPath = " + suPath);

	}
	


	/**
	 * Runs one command under shellLock and collects its output. IOException is rethrown so run can
	 * restart the process, while security and argument errors are rethrown as RuntimeException
	 * with the same message.
	 */
	private CommandResult execute(String command) throws IOException
	{
		CommandResult result = new CommandResult(this);

	    String cmd = new String(command);
		SQLiteEditor.log("Executing " + cmd);

		try
		{
			SQLiteEditor.log("Locking shell.");
			shellLock.lock();
			
			// Escaping $ and backquotes stops the shell from expanding variables or running
			// substitutions inside the command. "echo $PATH" is exempt because findSuInPath needs
			// the variable expanded.
			if (!cmd.equals("echo $PATH"))
			{
				cmd = cmd.replace("$", "\\$");
			}
			cmd = cmd.replace("`", "\\`");

			// The marker line separates the command's output from earlier shell output
			String marker = "echo \"" + "Root Explorer - End of command" + "\"\n";
			stdin.write(marker.getBytes());
			stdin.write((cmd + "\n").getBytes());
			stdin.flush();

			// Polls in 10 ms steps until the shell has written anything; the marker line
			// guarantees output even for a command that prints nothing.
			while (stdout.available() == 0)
			{
				Thread.sleep(10);
			}

			// For su the output is not parsed: after a 50 ms pause whatever is waiting on stdout
			// is discarded, so the result holds only stderr lines.
			if (cmd.equals("su"))
			{
				Thread.sleep(50);
				while (stdout.available() > 0)
				{
					stdout.read();
				}
			}
			else
			{
				// Echo the prompt so the end of the command's output can be detected
				String promptCommand = "echo -n \"" + this.prompt + "\"\n";
				stdin.write(promptCommand.getBytes());
				stdin.flush();

				SQLiteEditor.log("Command written to shell");

				try
				{
					String output = "";
					boolean finished = false;
					// Keeps reading until the prompt has been seen and nothing more is buffered,
					// decoding each chunk as UTF-8.
					while ((!finished) || (this.stdout.available() > 0))
					{
						int count = this.stdout.read(buffer);
						if (count > 0)
						{
							output += new String(this.buffer, 0, count, "UTF-8");

							if (output.endsWith("# ") || output.endsWith("$ ") || cmd.equals("su"))
							{
								finished = true;
							}
						}
						else if (count == 0)
						{
							SQLiteEditor.log("Count equals zero. Sleeping for 10 ms.");
							try
							{
								Thread.sleep(10);
							}
							catch(InterruptedException ex)
							{
							}
						}
						else
						{
							SQLiteEditor.log("Count less than zero. Sleeping for 10 ms then throwing exception.");
							try
							{
								Thread.sleep(10);
							}
							catch(InterruptedException ex)
							{
							}
							throw new RuntimeException("-1 from stdout.read()");
						}
					}

					// Lines up to and including the marker line are skipped, and the last line,
					// the echoed prompt, is left out. For output "marker\nfoo\n$ " the lines are
					// marker, foo and "$ ", so only foo is kept; with just the marker and the
					// prompt, nothing is kept.
					String[] lines = output.split("\n");
					if (lines.length > 2)
					{
						boolean start = false;
						for (int i = 0; i < lines.length - 1; i++)
						{
							if (start)
							{
								// Lines ending in "No such file or directory" are dropped from the
								// output.
								if (!lines[i].endsWith("No such file or directory"))
								{
									// A leading "# " is stripped only from line index 1, the first
									// line after a marker at index 0.
									if (i == 1 && lines[i].startsWith("# "))
									{
										result.output.add(lines[i]
														.substring(2, lines[i].length()));
									}
									else
									{
										result.output.add(lines[i]);
									}
								}
							}
							else
							{
								start = lines[i].contains("Root Explorer - End of command");
							}
						}
					}
				}
				catch (IOException e)
				{
					SQLiteEditor.log("Caught I/O exception: " + e.getMessage());
					e.getMessage().equalsIgnoreCase("broken pipe");
					throw e;
				}
			}

			try
			{
				String errors = "";

				// stderr is drained only of what is already available, so error text written after
				// this point is picked up by the next command instead.
				while (this.stderr.available() > 0)
				{
					int count = this.stderr.read(this.buffer);

					if (count > 0)
					{
						errors += new String(this.buffer, 0, count, "UTF-8");
					}
				}

				if (errors.length() > 0)
				{
					String[] lines = errors.split("\n");
					for (String line : lines)
					{
						result.errors.add(line);
					}
				}
			}
			catch (IOException e)
			{
				SQLiteEditor.log("Caught I/O exception: " + e.getMessage());
				e.getMessage().equalsIgnoreCase("broken pipe");
				throw e;
			}
		}
		catch (SecurityException ex)
		{
			SQLiteEditor.log("SecurityException caught:" + ex.getMessage());
			throw new RuntimeException(ex.getMessage());
		}
		catch (IllegalArgumentException ex)
		{
			SQLiteEditor.log("IllegalArgumentException caught:" + ex.getMessage());
			throw new RuntimeException(ex.getMessage());
		}
		catch (IOException ex)
		{
			SQLiteEditor.log("IOException caught:" + ex.getMessage());
			throw ex;
		}
		catch (InterruptedException ex)
		{
			SQLiteEditor.log("InterruptedException caught:" + ex.getMessage());
			Thread.currentThread().interrupt();
		}
		finally
		{
			SQLiteEditor.log("Unlocking shell");
			// The lock is released even when execute throws, so one failed command does not block
			// later ones.
			shellLock.unlock();
		}

		if (result.output.size() > 0 || result.errors.size() > 0)
		{
			SQLiteEditor.log("**************************************************");

			for (String line : result.output)
			{
				SQLiteEditor.log(line);
			}

			if (result.errors.size() > 0)
			{
				SQLiteEditor.log("** Errors ****************************************");
				for (String line : result.errors)
				{
					SQLiteEditor.log(line);
				}
			}

			SQLiteEditor.log("**************************************************");
		}
		
		SQLiteEditor.log("Command finished");

		return result;
	}

	/**
	 * Takes the first output line of echo $PATH and splits it on ':'. It keeps the first directory
	 * that holds a file named su, adding a slash only when the entry lacks one; suPath stays
	 * unchanged if nothing matches.
	 */
	private void findSuInPath()
	{

		CommandResult result = this.run("echo $PATH");
		
		if (result.output.size() > 0)
		{
			String[] paths = result.output.get(0).split(":");
			String fileName;
			for (int i = 0; i < paths.length; i++)
			{
				String trimmedPath = paths[i].trim();
				if (!trimmedPath.endsWith("/"))
				{
					fileName = trimmedPath + "/su"; 
				}
				else
				{
					fileName = trimmedPath + "su";
				}
				if (new File(fileName).exists())
				{
					this.suPath = fileName;
					break;
				}
			}
		}
	}

	/**
	 * Starts shellPath and takes its three streams. Any failure, such as a missing binary, becomes
	 * a RuntimeException carrying only the original message.
	 */
	private void startProcess()
	{
		try
		{
			SQLiteEditor.log("Executing shell process");
			this.process = Runtime.getRuntime().exec(shellPath);

			SQLiteEditor.log("Getting output stream");
			this.stdin = this.process.getOutputStream();

			SQLiteEditor.log("Getting input stream");
			this.stdout = this.process.getInputStream();

			SQLiteEditor.log("Getting error stream");
			this.stderr = this.process.getErrorStream();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * In user mode it sends su through the shell and keeps the last non-empty stderr line in
	 * lastError. Root mode and the "# " prompt are switched on whenever suPath is known, whatever
	 * su printed. initialized records whether pwd ran without an exception, and any exception in
	 * here is swallowed.
	 */
	public final void init()
	{
		SQLiteEditor.log("CommandShell.Init: Start");
		try
		{
			SQLiteEditor.log("CommandShell.Init: RootMode = " + this.rootMode);

			if (!this.rootMode)
			{
				SQLiteEditor.log("CommandShell.Init: Executing su");
				CommandResult result = this.run("su");
				for (String line : result.errors)
				{
					if (line.length() > 0)
					{
						this.lastError = line;
					}
				}
				if (result.errors.size() > 0)
				{
					SQLiteEditor.log("CommandShell.Init: Error running su - " + this.lastError);
				}
				else
				{
					SQLiteEditor.log("CommandShell.Init: su executed successfully");
				}

				if (this.suPath != null)
				{
					SQLiteEditor.log("CommandShell.Init: suPath = " + this.suPath);
					this.prompt = "# ";
					this.rootMode = true;
					SQLiteEditor.log("CommandShell.Init: RootMode = " + this.rootMode);
				}
			}

			SQLiteEditor.log("CommandShell.Init: About to run pwd command");
			this.initialized = this.runQuietly("pwd");

			SQLiteEditor.log("CommandShell.Init: Finished running pwd command");
		}
		catch (Exception e)
		{
		}

		SQLiteEditor.log("CommandShell.Init: Finish");
	}

	/**
	 * Reports only whether run threw; the command's output is discarded.
	 */
	public final boolean runQuietly(String command)
	{
		boolean result;
		try
		{
			this.run(command);
			result = true;
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * Only an IOException triggers the restart. A second IOException yields an empty result, while
	 * RuntimeExceptions from execute reach the caller.
	 */
	public final CommandResult run(String command)
	{
		CommandResult result;
		try
		{
			result = this.execute(command);
		}
		catch (IOException e)
		{
			// Restart the shell process and try once more
			destroy();
			startProcess();

			try
			{
				result = this.execute(command);
			}
			catch (IOException ex)
			{
				result = new CommandResult(this);
			}
		}

		return result;
	}

	/**
	 * Kills the process but keeps the old stream references; run calls startProcess right after to
	 * replace them.
	 */
	public final void destroy()
	{
		try
		{
			if (this.process != null)
			{
				this.process.destroy();
			}
		}
		catch (Exception ex)
		{
		}
	}
}
