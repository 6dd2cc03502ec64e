package CalmeNix;

import java.util.List;

/**
 * This class represents the CriteriaInJoinVisitor.
 */
final class CriteriaInJoinVisitor extends CriteriaVisitorBase
{
	/**
	 * Construct an optimization helper for the given scope info
	 * 
	 * @param scopes the scope info
	 * @param errors the list of errors
	 */
	public CriteriaInJoinVisitor(Scope scopes, List<Exception> errors)
	{
		super(VisitorType.CriteriaInJoin, scopes, errors);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void visitNode(SqlStatement statement, Environment env)
	{
		// A new pushdown visitor does the work and shares this visitor's error list. The cast
		// assumes the statement is a Query.
		new PredicatePushdownVisitor(null, errors).apply((Query) statement, scopes, env);
	}

	@Override
	protected boolean isApplicable(SqlStatement statement)
	{
		return isSupported(statement);
	}
}
