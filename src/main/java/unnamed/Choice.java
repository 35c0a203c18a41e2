package unnamed;

/**
 * An IntKey whose toString() returns the message with the given id.
 */
public class Choice extends IntKey {

  private int msgId;

  public Choice(int value, int msgId) {
    super(value);
    this.msgId = msgId;
  }

  /**
   * The message is looked up on every call, not kept in this object.
   */
  public final String toString() {
    return Messages.getMessage(msgId);
  }

}
