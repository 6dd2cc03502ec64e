package CalmeNix;

/** Options of the SQL parser. */
final class ParserConfig {
  /** The default: double quotes quote identifiers, as backticks do. */
  public static final ParserConfig DEFAULT = new ParserConfig(true);

  private final boolean ansiQuotes;

  /** Constructs options: whether "text" is an identifier (else a string literal). */
  public ParserConfig(boolean ansiQuotes) {
    this.ansiQuotes = ansiQuotes;
  }

  /** Returns whether "text" is an identifier. */
  public boolean isAnsiQuotes() {
    return ansiQuotes;
  }
}
