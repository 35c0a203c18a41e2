package unnamed;

public final class ClosingTag extends NamedTag {

  public ClosingTag(String s) {
    super(s);
  }

  /**
   * Level 2 marks a closing tag; isEnabled accepts only this level.
   */
  public final int getLevel() {
    return 2;
  }

  public final boolean isEnabled(int n) {
      return 2 == n;
  }

  public final void writeTo(StringBuilder sb) {
      sb.append("</").append(name).append('>');
  }

  /**
   * The header is HTML-escaped, with the name in bold, e.g. "&lt;/<b>p</b>&gt;".
   */
  public final void appendHeader(StringBuilder newTagBuilder) {
    newTagBuilder.append("&lt;/<b>").append(name).append("</b>&gt;\n");
  }

  /**
   * @return null
   */
  public final String toString() {
    // Returns null rather than a text, so callers that show it must expect null.
    return null;
  }

}
