package CalmeNix;

/**
 * Record whose values are stored in numbered fields.
 */
class SettingsRecord extends AbstractPacketWriter
{

	/**
	 * Fields by index: 0 offset, 1 size, 2 data, 3 limit, 4 enabled, 5 hidden, 6 flags, 9
	 * read-only, 10 system. The getters return 0 or false when a field gives no value.
	 */
	public long getOffset()
	{
		return toLong(getField(0), 0L);
	}

	public long getSize()
	{
		return toLong(getField(1), 0L);
	}

	public boolean isEnabled()
	{
		return toBoolean(getField(4), false);
	}

	public boolean isHidden()
	{
		return toBoolean(getField(5), false);
	}

	public int getFlags()
	{
		// Narrowed to int, so any bits above 32 in the stored value are dropped.
		return (int) toLong(getField(6), 0L);
	}

	public boolean isFlagSet()
	{
		return hasFlag(1);
	}

	public void setOffset(long offset)
	{
		setValue(fromLong(offset), 0);
	}

	public void setSize(long size)
	{
		setValue(fromLong(size), 1);
	}

	public void setData(byte[] data)
	{
		setValue(fromBytes(data), 2);
	}

	public void setLimit(long limit)
	{
		setValue(fromLong(limit), 3);
	}

	public void setEnabled(boolean enabled)
	{
		setValue(fromBoolean(enabled), 4);
	}

	public void setHidden(boolean hidden)
	{
		setValue(fromBoolean(hidden), 5);
	}

	public void setFlags(int flags)
	{
		setValue(fromLong(flags), 6);
	}

	public void setReadOnly(boolean readOnly)
	{
		setValue(fromBoolean(readOnly), 9);
	}

	public void setSystem(boolean system)
	{
		setValue(fromBoolean(system), 10);
	}

	/**
	 * New records start with size computeSize(20), tag 0xC0, system set and limit 0.
	 */
	public SettingsRecord()
	{
		setSize(computeSize(20L));
		setTag(0xC0);
		setSystem(true);
		setLimit(0);
	}
}
