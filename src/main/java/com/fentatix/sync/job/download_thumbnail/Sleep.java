/*
 * Random back-off pause used between thumbnail download retries.
 */
package com.fentatix.sync.job.download_thumbnail;

import java.util.Random;

public class Sleep {

  private static final Random random = new Random();

  public static void waitForRandomPeriodOfTime(int multiplier) {
    // A random base of 0 to 299 ms is scaled by the multiplier, so attempt 3 waits up to 897 ms.
    long millis = random.nextInt(300) * multiplier;
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // NOOP
    }
  }

}
