package CalmeNix;

/** A FROM source (table, sub-query or parenthesized join) with its alias and the join that follows it. */
final class QuerySpec {
  private String schema;
  private String table;
  private String alias;
  private JoinSpec join;
  private Node subQuery;
  private QuerySpec nested;
  private FilterClause filter;
  private GroupingClause grouping;
  private OrderingClause ordering;
  private Node statement;
  private QuerySpec source;
  private ObjectList<Expression> items;

  /** Starts a spec of a table (or none), rewritten from {@code source} (null for an original one). */
  public static Builder builder(String schema, String table, QuerySpec source) {
    return new Builder(schema, table, source);
  }

  /** Parses a select list into a spec with no source whose {@link #getItems()} are the items. */
  public static QuerySpec parse(String selectList) throws ServiceException {
    QuerySpec spec = new QuerySpec();
    spec.source = spec;
    spec.items = ((Query) new SqlParser("SELECT " + selectList, ParserConfig.DEFAULT).parse()).getColumns();
    return spec;
  }

  /** Returns the schema of the table, or null. */
  public String getSchema() {
    return schema;
  }

  /** Returns the table name, or null when the source is not a table. */
  public String getTable() {
    return table;
  }

  /** Returns the alias, or null. */
  public String getAlias() {
    return alias;
  }

  /** Returns the name columns of this source are qualified with: the alias, else the table name. */
  public String getColumn() {
    return alias != null ? alias : table;
  }

  /** Returns the join to the next source, or null. */
  public JoinSpec getJoin() {
    return join;
  }

  /** Sets the join to the next source. */
  public void setJoin(JoinSpec join) {
    this.join = join;
  }

  /** Returns the sub-query, or null. */
  public Node getSubQuery() {
    return subQuery;
  }

  /** Returns the parenthesized join this source stands for, or null. */
  public QuerySpec getNestedSpec() {
    return nested;
  }

  /** Returns this spec when it names a table, else null. */
  public QuerySpec getTableReference() {
    return table != null ? this : null;
  }

  /** Returns the filter applied to this source's rows, or null. */
  public FilterClause getFilter() {
    return filter;
  }

  /** Returns the grouping applied to this source's rows, or null. */
  public GroupingClause getGrouping() {
    return grouping;
  }

  /** Returns the ordering applied to this source's rows, or null. */
  public OrderingClause getOrdering() {
    return ordering;
  }

  /** Returns the statement whose FROM clause holds this source, or null. */
  public Node getStatement() {
    return statement;
  }

  /** Returns the original spec this one was rewritten from (itself when not rewritten). */
  public QuerySpec getSource() {
    return source;
  }

  /** Returns the select list of a spec from {@link #parse(String)}, else null. */
  public ObjectList<Expression> getItems() {
    return items;
  }

  /** Returns this source and the sources joined after it, a parenthesized join's sources in its place. */
  public ObjectList<QuerySpec> getSources() {
    ObjectList<QuerySpec> list = new ObjectList<QuerySpec>();
    for (QuerySpec s = this; s != null; s = s.join == null ? null : s.join.getRightInput()) {
      if (s.nested != null) {
        list.addAll(s.nested.getSources());
      } else {
        list.add(s);
      }
    }
    return list;
  }

  /** Returns whether the source is a table. */
  public boolean isTableReference() {
    return table != null;
  }

  /** Returns whether the source is a sub-query. */
  public boolean isSubQuery() {
    return subQuery != null;
  }

  /** Returns whether the spec has no source (a select list only). */
  public boolean isExpression() {
    return table == null && subQuery == null && nested == null;
  }

  /** Returns whether the spec was made by a rewrite rather than parsed. */
  public boolean isSynthetic() {
    return source != this;
  }

  /** Returns whether the table is a session temporary table ({@code name#TEMP}). */
  public boolean isVirtual() {
    return table != null && table.indexOf('#') >= 0;
  }

  /** Writes this source alone (without its join) as SQL. */
  public String toSource() {
    String s = table != null ? (schema != null ? Expression.quote(schema) + "." : "") + Expression.quote(table)
      : subQuery != null ? "(" + subQuery + ")" : nested != null ? "(" + nested + ")" : "";
    return alias != null ? s + " AS " + Expression.quote(alias) : s;
  }

  /** Writes this source and its join chain as SQL. */
  @Override
  public String toString() {
    String s = toSource();
    for (JoinSpec j = join; j != null; j = j.getRightInput().join) {
      s += j;
    }
    return s;
  }

  /** Builds a {@link QuerySpec}. */
  public static final class Builder {
    private final QuerySpec spec = new QuerySpec();

    private Builder(String schema, String table, QuerySpec source) {
      spec.schema = schema;
      spec.table = table;
      spec.source = source == null ? spec : source;
    }

    /** Sets the alias. */
    public Builder withAlias(String alias) {
      spec.alias = alias;
      return this;
    }

    /** Sets the join to the next source. */
    public Builder withJoin(JoinSpec join) {
      spec.join = join;
      return this;
    }

    /** Sets the parenthesized join this source stands for. */
    public Builder withNestedSpec(QuerySpec nested) {
      spec.nested = nested;
      return this;
    }

    /** Takes the schema and table of a table reference (null keeps them). */
    public Builder withTableReference(QuerySpec reference) {
      if (reference != null) {
        spec.schema = reference.schema;
        spec.table = reference.table;
      }
      return this;
    }

    /** Sets the filter applied to this source's rows. */
    public Builder withFilter(FilterClause filter) {
      spec.filter = filter;
      return this;
    }

    /** Sets the grouping applied to this source's rows. */
    public Builder withGrouping(GroupingClause grouping) {
      spec.grouping = grouping;
      return this;
    }

    /** Sets the ordering applied to this source's rows. */
    public Builder withOrdering(OrderingClause ordering) {
      spec.ordering = ordering;
      return this;
    }

    /** Sets the sub-query. */
    public Builder withSubQuery(Node subQuery) {
      spec.subQuery = subQuery;
      return this;
    }

    /** Sets the statement whose FROM clause holds this source. */
    public Builder withStatement(Node statement) {
      spec.statement = statement;
      return this;
    }

    /** Returns the spec. */
    public QuerySpec build() {
      return spec;
    }
  }
}
