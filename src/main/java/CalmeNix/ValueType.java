package CalmeNix;

/** The type of a literal. */
enum ValueType {
  /**
   * StatementEvaluator reads NUMBER literals as numbers, all others as text.
   */
  NUMBER, STRING, NULL
}
