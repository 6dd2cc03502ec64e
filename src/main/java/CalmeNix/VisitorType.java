package CalmeNix;

/**
 * The kinds of criteria visitor.
 */
enum VisitorType
{
    /**
     * WHERE criteria pushed into the sides of a join.
     */
    CriteriaInJoin
}
