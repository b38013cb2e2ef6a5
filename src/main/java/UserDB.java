/*
 * Static helpers over a recordings folder laid out as path/user/word#i.wav. They find the next
 * unused index for a user's word and create the base or user folders.
 */
import java.io.File;

/**
 * The recordings folder: path/user/word#i.wav
 */
class UserDB {

  /** The first index i for which word#i.wav is not there yet, -1 if the user folder is missing. */
  static int freeIndexUserWord(String word, String path, String user) {
    File dir = new File(path, user);
    if (!dir.isDirectory()) return -1;
    // Counts up from 0 to the first gap: with word#0.wav and word#1.wav present the result is 2,
    // even if word#3.wav exists.
    int i = 0;
    while (new File(dir, word + "#" + i + ".wav").exists()) i++;
    return i;
  }

  static void makeDir(String path) {
    new File(path).mkdirs();
  }

  static void makeUser(String path, String user) {
    new File(path, user).mkdirs();
  }

  /** The folder the recordings are under, ending in a separator. */
  static String getAbsolutePath() {
    // The empty path resolves against the working directory.
    return new File("").getAbsolutePath() + File.separator;
  }
}
