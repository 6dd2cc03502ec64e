package CalmeNix;

/** Gives the parser options statements are read with. */
final class ParserRegistry {
  /** Returns the options client statements are parsed with. */
  public static ParserConfig getDefault() {
    return ParserConfig.DEFAULT;
  }
}
