/*
 * Pauses the calling thread for a random whole number of milliseconds from minMs to maxMs, both
 * included; maxMs below minMs makes nextInt throw, and an interrupt only prints a stack trace.
 */
import java.util.Random;

/**
 * Waits a random time between minMs and maxMs milliseconds.
 */
public class Sleep {
  static Random random = new Random();

  static void sleep(int minMs, int maxMs) {
    try {
      Thread.sleep(minMs + random.nextInt(maxMs - minMs + 1));
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
