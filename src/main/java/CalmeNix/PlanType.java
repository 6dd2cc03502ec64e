package CalmeNix;

/** The kinds of query plan. */
enum PlanType
{
    EmptyGroupBy
}
