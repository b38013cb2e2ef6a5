/*
 * Collects one utterance's labels, splitting name:value tags from plain words as they arrive. The
 * words can be replaced from typed text and read back as a sentence or as the array used for
 * lattice matching.
 */
import java.util.ArrayList;
import java.util.Vector;

/**
 * One recognised utterance: its label name and its labels. Labels of the form name:value are
 * semantic tags, all others are words.
 */
class MlfEntry {
  String labelName = null;
  ArrayList<String> words = new ArrayList<String>();
  Vector<String> tags = new Vector<String>();

  public MlfEntry() {
  }

  MlfEntry(String labelName) {
    this.labelName = labelName;
  }

  void addLabel(String label) {
    // The colon must follow at least one character, so a label starting with ':' counts as a word.
    if (label.indexOf(':') > 0) tags.add(label);
    else words.add(label);
  }

  /** Takes a typed sentence as the new transcription. */
  public void setNewTrans(String text) {
    words.clear();
    tags.clear();
    for (String w : text.trim().split("\\s+")) if (w.length() > 0) addLabel(w);
  }

  public String text() {
    return String.join(" ", words);
  }

  public String[] getStrings() {
    return words.toArray(new String[words.size()]);
  }

  public Vector getSemanticTags() {
    // Callers get null, not an empty Vector, when there are no tags.
    return tags.isEmpty() ? null : tags;
  }
}
