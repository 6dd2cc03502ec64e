package CalmeNix;

/** The value of a literal: its type and its text. */
final class SqlValue {
  private final ValueType type;
  private final String text;

  /** Constructs a value (text null for NULL). */
  public SqlValue(ValueType type, String text) {
    this.type = type;
    this.text = text;
  }

  /** Returns the NULL value. */
  public static SqlValue nullValue() {
    return new SqlValue(ValueType.NULL, null);
  }

  /** Returns the type. */
  public ValueType getType() {
    return type;
  }

  /** Returns the text (a string's content unquoted), null for NULL. */
  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return type == ValueType.NULL ? "NULL" : type == ValueType.STRING ? "'" + text.replace("'", "''") + "'" : text;
  }
}
