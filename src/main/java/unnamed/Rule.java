package unnamed;

/**
 * Base class for a single matching rule.
 */

public abstract class Rule {
  public boolean redundant = false;
  
  /**
   * Appends a string representation of the rule to a string builder.
   */
  public abstract void appendTo(StringBuilder sb);

  /**
   * Compares value2 with value: 0 equals, 1 anything, 2 ends with,
   * 4 starts with, 6 contains.
   */
  protected static boolean matchesOperator(int operator, String value, String value2) {
    // Operator 1 matches even a null value; for all others null fails.
    if (operator == 1) return true;
    if (value2 == null) return false;
    // Callers pass value2 lowercased, so the pattern is lowercased too; capitals in it still match.
    if (value != null) value = value.toLowerCase();
    switch (operator) {
      case 0: return value2.equals(value);
      // Case 6 tests containment, which is the sum of the starts-with and ends-with bits.
      case 6: if (value2.indexOf(value) != -1) return true;
      return false;
      case 4: return value2.startsWith(value);
      case 2: return value2.endsWith(value);
      // Any other operator never matches.
      default: return false;
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    appendTo(sb);
    return sb.toString();
  }
}
