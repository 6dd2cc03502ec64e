package CalmeNix;

import java.util.List;
import java.util.function.Function;

/** The base of query plans; also evaluates a statement locally. */
class QueryPlan {
  /** The kind of plan. */
  protected final PlanType type;
  /** The scope the plan works within. */
  protected final Scope scope;
  /** The errors met, collected rather than thrown. */
  protected final List<Exception> exceptions;

  /** Constructs a plan. */
  protected QueryPlan(PlanType type, Scope scope, List<Exception> exceptions) {
    this.type = type;
    this.scope = scope;
    this.exceptions = exceptions;
  }

  /** Runs the plan's own step on a statement; the plain plan has none. */
  public void execute(SqlStatement statement, Environment env) throws Exception {
  }

  /** Returns whether the plan applies to the statement; the plain plan applies to any. */
  protected boolean canApply(SqlStatement statement) {
    return true;
  }

  /** Runs a request: the plan's step, then the statement here (no provider) or on the provider, unless the step gave the result. */
  public ResultSpec execute(ParsedRequest request) throws Exception {
    Environment env = scope.getEnvironment();
    try {
      if (request.isSchemaOnly()) {
        ResultSpec schema = env.provider.execute(env.session, request);
        return evaluate(env.original, name -> schema);
      }
      int failed = exceptions.size();
      execute(request.getStatement(), env);
      if (exceptions.size() > failed) {
        throw exceptions.get(failed);
      }
      if (env.result != null) {
        return env.result;
      }
      return env.provider == null ? evaluate(request.getStatement(), null,
        env.session != null && env.session.hasCurrentDatabase() ? env.session.getCurrentDatabase() : null)
        : env.provider.execute(env.session, request);
    } catch (Exception e) {
      throw QueryPlanner.fail(env, e);
    }
  }

  /** Returns whether the statement is a SELECT (or a UNION of them). */
  protected static boolean isSelect(SqlStatement statement) {
    return statement != null && statement.getStatementType() == StatementType.SELECT;
  }

  /** Evaluates a SELECT here over the rows {@code tables} gives per table name (null when it names none). */
  public static ResultSpec evaluate(SqlStatement statement, Function<String, ResultSpec> tables) throws Exception {
    return evaluate(statement, tables, null);
  }

  /** Evaluates a SELECT here, DATABASE() giving the current database (null when none). */
  public static ResultSpec evaluate(SqlStatement statement, Function<String, ResultSpec> tables, String database) throws Exception {
    return new StatementEvaluator(tables, database).run((Node) statement);
  }
}
