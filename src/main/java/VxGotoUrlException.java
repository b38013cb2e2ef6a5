/**
 * Continue with the document whose URI is the message.
 */
public class VxGotoUrlException extends Exception {
  /**
   * The message is the target exactly as it was given, such as "b.vxml".
   */
  public VxGotoUrlException(String target) {
    super(target);
  }
}
