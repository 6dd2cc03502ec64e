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
   * @param r the owner passed to the translator, or null to use this handler
   */
  public ForwardingHandler(TranslationListener listener, Object r) {
    this.listener = listener;
    try {
      this.parser = new SqlTranslator(this, (r == null) ? (Object) this : r);
      parser.initializing = true;

      parser.setStrict(false);
      parser.setIndent(0);
      parser.setPrefix("");
      parser.setSuffix("");
    } catch (EngineException ex) {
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
      throw new TranslationException(ex);
    }
  }


  @Override
public void onFunction(String select, String start, int offset, String end) {
    if (this.listener != null) {
      this.listener.onFunction(select, start, offset, end);
    }

    return;
  }


  @Override
public void onIdentifier(String walker, String target, String action) {
    if (this.listener != null) {
      this.listener.onIdentifier(walker, target, action);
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
public void onColumn(String select, String start, int offset, String end) {
    if (this.listener != null) {
      this.listener.onColumn(select, start, offset, end);
    }

    return;
  }


  @Override
public void onError(int type, String location) {
    if (this.listener != null) {
      this.listener.onError(type, location);
    }

    return;
  }


  @Override
public void onAlias(String select, String start) {
    if (this.listener != null) {
      this.listener.onAlias(select, start);
    }

    return;
  }


  @Override
public void onJoin(String select, String start, String offset, String end) {
    if (this.listener != null) {
      this.listener.onJoin(select, start, offset, end);
    }

    return;
  }


  @Override
public void onTable(String select, String start, String offset) {
    if (this.listener != null) {
      this.listener.onTable(select, start, offset);
    }

    return;
  }


  @Override
public void onSchema(String select, String start, String offset) {
    if (this.listener != null) {
      this.listener.onSchema(select, start, offset);
    }

    return;
  }


  @Override
public void onKeyword(String location) {
    if (this.listener != null) {
      this.listener.onKeyword(location);
    }

    return;
  }


  @Override
public void onCondition(String select, String start, String offset, String end) {
    if (this.listener != null) {
      this.listener.onCondition(select, start, offset, end);
    }

    return;
  }


  @Override
  public void onPlaceholder(
    int select, String columnFormat, int start, String character, String offset,
    String end, String offset2, int offset3) {
    if (this.listener != null) {
      this.listener.onPlaceholder(select, columnFormat, start, character, offset, end, offset2, offset3);
    }

    return;
  }
}
