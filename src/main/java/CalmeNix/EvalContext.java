package CalmeNix;

/** The context a scalar function is evaluated in. */
final class EvalContext
{
}
