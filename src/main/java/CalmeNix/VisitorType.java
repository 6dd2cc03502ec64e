package CalmeNix;

/** The kinds of criteria visitor. */
enum VisitorType
{
    /**
     * This is the only kind of criteria visitor there is.
     */
    CriteriaInJoin
}
