/*
 * Rewrites a one-argument ISNULL call into a CASE function call whose entries are a null slot, the
 * predicate "argument IS NULL", the constant 1 and the constant 0. The call's alias is kept when
 * it has one. matches picks the ISNULL calls and rewrite builds the replacement, so rewrite relies
 * on matches having accepted the expression.
 */
package CalmeNix;

final class NullCheckCaseRule implements ExpressionRewriteRule {

    private final static ConstantExpression ONE = new ConstantExpression(new SqlValue(ValueType.NUMBER, "1"));
    private final static ConstantExpression ZERO = new ConstantExpression(new SqlValue(ValueType.NUMBER, "0"));
    private final static ConstantExpression NULL_VALUE = new ConstantExpression(SqlValue.nullValue());

    @Override
    public Expression rewrite(ColumnRef expression) throws Exception {
        // The cast holds only for expressions that matches accepted.
        FunctionCall function = (FunctionCall) expression;
        ObjectList attributes = new ObjectList();

        //-- create CASE expression
        ColumnPredicate criteria =
                new ColumnPredicate((Expression) function.getArguments().get(0), Operator.IS, NULL_VALUE);

        // The entries are added in this order: null first, then the predicate, then 1, then 0. The
        // CASE call reads them by position.
        attributes.add(null);
        attributes.add(criteria);
        attributes.add(ONE);
        attributes.add(ZERO);

        //-- construct new expression
        if(function.hasAlias()) {
            return new FunctionCall("CASE", function.getAlias(), attributes);
        }
        else
        {
            return new FunctionCall("CASE", attributes);
        }
    }

    @Override
    public boolean matches(ColumnRef expression) {
        if (!(expression instanceof FunctionCall))
            return false;

        FunctionCall function = (FunctionCall) expression;

        // The name is compared ignoring case. So isnull(x) matches, but ISNULL(x, y) does not.
        return ConfigUtil.equalsIgnoreCase("ISNULL", function.getName())
                && 1 == function.getArguments().size();
    }

}
