package CalmeNix;

/**
 * Returns the number of days since year 0, given a date object.
 */
public class ToDaysFunction extends AbstractFunction {

  /**  represents the 1582-10-15 date */
  private static Date gregorianStart = new Date(
      1582, 10, 15, 0, 0, 0);

  /** The day number of 1582-10-15 */
  private static int dayOffset = 578101;

  /**
   * Constructs an instance.
   */
  public ToDaysFunction() {
    super("TO_DAYS", 4, 1, 1);
  }

  /**
   * Evaluates the function with the given arguments.
   */
  @Override
  public Object evaluate(EvalContext ctx, Object[] args)
    throws Exception {
    checkArguments(args);

    Date date = ValueUtils.asDate(
        args[0], null);

    // A null argument, or one that cannot be converted to a date, gives null.
    if (date == null)
      return null;

    // Dates before the start date are rejected; the start date itself is accepted.
    if (date.getTime() >= gregorianStart.getTime()) {
      // The days since the start date, plus that date's own day number of 578101.
      return (int) date.diff(gregorianStart, 0) + dayOffset;
    } else {
      throw ErrorFactory.create(
        "Function",
        "The parameter '{0}' shouldn't be earlier than 1582-10-15, "
        + "since for date earlier than 1582-10-15, the TO_DAYS function is not reliable.",
        new Object[] { date.toString() });
    }
  }
}
