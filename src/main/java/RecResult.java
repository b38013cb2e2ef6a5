/**
 * One scored recognition result. Lower scores are better; 1000.0 marks "no match".
 */
public class RecResult implements Comparable<RecResult> {
  /**
   * Shared by all instances, so it must be set before sorting and affects every later comparison.
   */
  static int sortMode = 0; // 0 user, 1 word, 2 score

  String user;
  String word;
  double score;

  public RecResult(String user, String word, double score) {
    this.user = user;
    this.word = word;
    this.score = score;
  }

  static void setSortMode(int mode) {
    sortMode = mode;
  }

  public int compareTo(RecResult r) {
    if (sortMode == 0) return user.compareTo(r.user);
    if (sortMode == 1) return word.compareTo(r.word);
    // Any mode other than 0 or 1 compares scores ascending, smallest first.
    return Double.compare(score, r.score);
  }
}
