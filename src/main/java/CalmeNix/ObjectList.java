package CalmeNix;

import java.util.ArrayList;

/** A list of AST items (select items, arguments, values, ...). */
class ObjectList<T> extends ArrayList<T> {
  /** Writes the items separated by ", ". */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (T item : this) {
      sb.append(sb.length() == 0 ? "" : ", ").append(item);
    }
    return sb.toString();
  }
}
