package CalmeNix;

/** The operators that join two conditions in a {@link BinaryPredicate}. */
enum LogicalOperator {
  And, Or
}
