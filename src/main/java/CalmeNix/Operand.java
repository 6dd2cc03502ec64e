package CalmeNix;

import java.util.List;

/** One side of a filter offered for push-down: a column with its name, or a value (an IN list's values). */
final class Operand
{
    /** The column, or null for a value. */
    public final ColumnType column;
    /** The column's name, or the value's text (an IN list is its items each followed by a comma; null for NULL). */
    public final String value;
    /** The values of an IN list, or null. */
    public final List<String> values;

    /** Constructs an operand. */
    public Operand(ColumnType column, String value, List<String> values)
    {
        this.column = column;
        this.value = value;
        this.values = values;
    }
}
