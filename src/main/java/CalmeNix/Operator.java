package CalmeNix;

/** The comparison operators of a {@link ColumnPredicate}. */
enum Operator {
  EQUAL, NOT_EQUAL, SMALLER, SMALLER_EQUAL, BIGGER, BIGGER_EQUAL, LIKE, NOT_LIKE, IN, NOT_IN, IS, IS_NOT
}
