package CalmeNix;

/**
 * Reverses the parameter.
 */
public class ReverseFunction extends AbstractFunction {
  /**
   * Constructs a new instance.
   */
  public ReverseFunction() {
    // The function is registered under the name REVERSE.
    super("REVERSE", 12, 1, 1);
  }

  /**
   * Evaluates the function with the given arguments.
   */
  @Override
  public Object evaluate(EvalContext ctx, Object[] args)
    throws Exception {
    checkArguments(args);

    // A null argument gives null.
    if (isNull(args[0]))
      return null;

    String s = ValueUtils.asString(args[0], null);
    // StringBuffer.reverse keeps surrogate pairs together.
    StringBuffer b = new StringBuffer(s);

    return b.reverse().toString();
  }
}
