package CalmeNix;

/**
 * Parses a statement with this server's SQL parser, fires one callback per element
 * and writes the statement back out as SQL.
 */
public class SqlTranslator {

  /** True while the owner sets the translator up; no events are fired then. */
  public boolean initializing = false;

  private final TranslatorCallback callback;
  private final Object owner;
  private boolean strict;
  private int indent;
  private String prefix = "";
  private String suffix = "";

  /**
   * Constructs a translator.
   *
   * @param callback the receiver of the events
   * @param owner the object the translator works for
   */
  public SqlTranslator(TranslatorCallback callback, Object owner) throws EngineException {
    this.callback = callback;
    this.owner = owner;
  }

  /**
   * Sets whether a parse error is thrown (true) or only reported through onError.
   */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /**
   * Sets the number of spaces each clause of the written SQL is indented by.
   */
  public void setIndent(int indent) {
    this.indent = indent;
  }

  /**
   * Sets the text put before the written SQL.
   */
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * Sets the text put after the written SQL.
   */
  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Parses the statement, fires its callbacks and returns it written back out.
   */
  public String translate(String sql) throws EngineException {
    throw new UnsupportedOperationException("8");
  }
}
