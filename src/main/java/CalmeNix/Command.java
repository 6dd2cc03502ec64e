package CalmeNix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A command for the engine: its MySQL command number (3 query, 4 field list), SQL text or the path
 * of a file holding it, the label of its result and its extra argument.
 */
public class Command
{
	/** The MySQL command number of a query. */
	public static final int QUERY = 3;

	final int method;
	final String label;
	final String args;
	private final String command;

	/** Constructs a query command. */
	public Command(String command)
	{
		this(QUERY, command, "", "");
	}

	/** Constructs a command. */
	public Command(int method, String command, String label, String args)
	{
		this.method = method;
		this.command = command;
		this.label = label;
		this.args = args;
	}

	/** Returns the file's text when the command names a file, else the command. */
	public String getBody() throws ProcessingException
	{
		File file = new File(command);
		try
		{
			return file.isFile() ? Files.readString(file.toPath()) : command;
		}
		catch (IOException e)
		{
			throw new ProcessingException(303, "Could not read the command file: " + ConfigUtil.describe(e));
		}
	}
}
