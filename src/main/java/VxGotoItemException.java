/**
 * Continue with the form item named in the message.
 */
public class VxGotoItemException extends Exception {
  /**
   * The message holds the bare item name, without the leading "#".
   */
  public VxGotoItemException(String target) {
    super(target);
  }
}
