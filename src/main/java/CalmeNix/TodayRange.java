package CalmeNix;

/**
 * Date range of TODAY
 */
class TodayRange extends DateKeywordBase
{
	public TodayRange(MetadataProvider provider)
	{
		super(provider);
	}

	@Override
	public String getKeyword()
	{
		return "TODAY";
	}

	@Override
	public TypedValue getStart()
	{
		// Start is midnight at the beginning of the current day.
		Date today = new Date();

		// set it to just today's date (wipes out the hours/minutes/seconds)
		Date value = new Date(today.getYear(), today.getMonth(), today.getDayOfMonth(), 0, 0, 0);

		// format it correctly and send that back as datetime
		return new TypedValue(DataType.DATETIME, context.getDateFormatter().format(value));
	}

	/**
	 * End is midnight at the start of the next day. For example, a call at 14:30 gives the same
	 * day's 00:00:00 as start and the next day's 00:00:00 as end.
	 */
	@Override
	public TypedValue getEnd()
	{
		// grab the object each time, don't rely on calling base start
		Date value = new Date();

		// bump to next day
		value.addDays(1);

		// set it to just today's next day date (wipes out the hours/minutes/seconds)
		value = new Date(value.getYear(), value.getMonth(), value.getDayOfMonth(), 0, 0, 0);

		// format it correctly and send that back as datetime
		return new TypedValue(DataType.DATETIME, context.getDateFormatter().format(value));
	}
}
