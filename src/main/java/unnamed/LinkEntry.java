package unnamed;

/*****************************************************************************************
*  Stores the tokens and the description collected for a link. Equality and hash value
*  are based on the tokens only.
*/
final class LinkEntry {

  String tokens = null;
  String label = null;
  String description;
  boolean flagged = false;



//----------------------------------------------------------------------------------------
/*****************************************************************************************
*  Creates a new link entry
*/
  LinkEntry() {
    super();
  }



//----------------------------------------------------------------------------------------
/*****************************************************************************************
*  Creates a new link entry
*
* @param newTokens  Tokens for this entry
*/
  LinkEntry(String newTokens) {
    super();
    tokens = newTokens;
  }



/*****************************************************************************************
*  Appends a text value to the tokens
*
* @param  newValue  Text to append
*/
  public final void addValue(String newValue) {
    if (tokens == null) {
      tokens = newValue;
    } else {
      // Values are joined with single spaces: "a" then "b" gives "a b".
      tokens = tokens + ' ' + newValue;
    }
  }



/*****************************************************************************************
*  Appends a text value to the description unless it equals the description
*
* @param  newValue  Text to append
*/
  public final void addDistinctValue(String newValue) {
    if (description == null) {
      description = newValue;
    } else if (!description.equals(newValue)) {
      description = description + ' ' + newValue;
    }
  }



/*****************************************************************************************
*  Calculates a simple hash value for this entry
*/
  @Override public final int hashCode() {
    // Based on tokens alone, matching equals().
    return tokens.hashCode();
  }



/*****************************************************************************************
*  Checks if the other object is a link entry with the same tokens
*
* @param  other  The other object
*/
  @Override public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (getClass() != other.getClass()) return false;
    LinkEntry bead = (LinkEntry)other;
    // Two entries with null tokens are equal; label, description and flagged are ignored.
    if (tokens == null) {
      if (bead.tokens != null)
        return false;
    } else if (!tokens.equals(bead.tokens))
      return false;
    return true;
  }

}
