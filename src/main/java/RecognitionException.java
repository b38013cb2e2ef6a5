/**
 * Checked exception with an optional message and no extra state.
 */
public class RecognitionException extends Exception {
  public RecognitionException() {
  }

  public RecognitionException(String s) {
    super(s);
  }
}
