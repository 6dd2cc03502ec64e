package CalmeNix;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A command for the engine: SQL text, or the path of a file holding it.
 */
public class Command
{
	/** The MySQL command number of a query. */
	public static final int QUERY = 3;

	private final int method;
	private final String command;
	private final String label;
	private final String args;

	/**
	 * Constructs a query command.
	 */
	public Command(String command)
	{
		this(QUERY, command, "", "");
	}

	/**
	 * Constructs a command.
	 *
	 * @param method  The MySQL command number (3 query, 4 field list)
	 * @param command The path to or raw command body
	 * @param label   The label for sections sent back
	 * @param args    The optional argument
	 */
	public Command(int method, String command, String label, String args)
	{
		this.method = method;
		this.command = command;
		this.label = label;
		this.args = args;
	}

	/**
	 * Returns the MySQL command number.
	 */
	public int getMethod()
	{
		return method;
	}

	/**
	 * Returns the label for sections sent back.
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * Returns the optional argument.
	 */
	public String getArgs()
	{
		return args;
	}

	/**
	 * Returns the command body: the file's text when the command names a file, else the command.
	 */
	public String getBody() throws ProcessingException
	{
		File file = new File(command);
		if (!file.isFile())
		{
			return command;
		}
		try
		{
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		}
		catch (IOException e)
		{
			throw new ProcessingException(303, "Could not read the command file: " + ConfigUtil.describe(e));
		}
	}
}
