/*
 * Wraps a translator that reports its callbacks to this handler, and passes each callback on to an
 * optional listener. The constructors chain down to the two-argument one, which builds the
 * translator in non-strict mode with no indent, prefix or suffix; translate hands input text to
 * it. When no listener is set, every callback does nothing, so the handler then serves only to run
 * translations.
 */
package CalmeNix;

/**
 * Forwards translator callbacks to an optional listener.
 *
 */
public class ForwardingHandler implements TranslationListener {
  
  /** The translator. */
  private SqlTranslator parser = null;
  
  /** The listener. */
  private TranslationListener listener = null;
  
  /**
   * Instantiates a new forwarding handler.
   */
  public ForwardingHandler() {
    // Chains with a null listener, so all callbacks are dropped.
    this(null);
  }
  
  /**
   * Instantiates a new forwarding handler.
   *
   * @param listener the listener
   */
  public ForwardingHandler(TranslationListener listener) {
    this(listener, null);
  }

  /**
   * Instantiates a new forwarding handler.
   *
   * @param listener the listener
   * @param owner the owner passed to the translator, or null to use this handler
   */
  public ForwardingHandler(TranslationListener listener, Object owner) {
    this.listener = listener;
    try {
      // The translator gets this handler as its callback target; a null owner falls back to this
      // handler too.
      this.parser = new SqlTranslator(this, (owner == null) ? this : owner);
      // The initializing flag stays true only while the four setters run and is cleared once the
      // try block completes.
      parser.initializing = true;

      parser.setStrict(false);
      parser.setIndent(0);
      parser.setPrefix("");
      parser.setSuffix("");
    } catch (EngineException ex) {
      // TranslationException needs no throws clause here, so engine errors from construction or
      // setup reach callers unchecked.
      throw new TranslationException(ex);
    }
    parser.initializing = false;
  }

  /**
   * Translate.
   *
   * @param xml the xml
   * @return the string
   */
  public String translate(String xml) {
    try {
      return this.parser.translate(xml);
    } catch (EngineException ex) {
      // Engine errors from translation are wrapped the same way as in the constructor.
      throw new TranslationException(ex);
    }
  }


  /**
   * Each callback passes its arguments to the listener unchanged and in the same order; with a
   * null listener it is a no-op.
   */
  @Override
public void onFunction(String name, String clause, int position, String arguments) {
    if (this.listener != null) {
      this.listener.onFunction(name, clause, position, arguments);
    }

    return;
  }


  @Override
public void onIdentifier(String clause, String name, String action) {
    if (this.listener != null) {
      this.listener.onIdentifier(clause, name, action);
    }

    return;
  }

  @Override
public void onReset() {
    if (this.listener != null) {
      this.listener.onReset();
    }

    return;
  }


  @Override
public void onColumn(String table, String name, int position, String alias) {
    if (this.listener != null) {
      this.listener.onColumn(table, name, position, alias);
    }

    return;
  }


  @Override
public void onError(int code, String location) {
    if (this.listener != null) {
      this.listener.onError(code, location);
    }

    return;
  }


  @Override
public void onAlias(String name, String target) {
    if (this.listener != null) {
      this.listener.onAlias(name, target);
    }

    return;
  }


  @Override
public void onJoin(String type, String left, String right, String condition) {
    if (this.listener != null) {
      this.listener.onJoin(type, left, right, condition);
    }

    return;
  }


  @Override
public void onTable(String schema, String name, String alias) {
    if (this.listener != null) {
      this.listener.onTable(schema, name, alias);
    }

    return;
  }


  @Override
public void onSchema(String catalog, String name, String table) {
    if (this.listener != null) {
      this.listener.onSchema(catalog, name, table);
    }

    return;
  }


  @Override
public void onKeyword(String keyword) {
    if (this.listener != null) {
      this.listener.onKeyword(keyword);
    }

    return;
  }


  @Override
public void onCondition(String clause, String left, String operator, String right) {
    if (this.listener != null) {
      this.listener.onCondition(clause, left, operator, right);
    }

    return;
  }


  /**
   * Forwards all eight placeholder arguments, including the line number, in their given order.
   */
  @Override
  public void onPlaceholder(
    int number, String column, int offset, String operator, String clause,
    String table, String alias, int line) {
    if (this.listener != null) {
      this.listener.onPlaceholder(number, column, offset, operator, clause, table, alias, line);
    }

    return;
  }
}
