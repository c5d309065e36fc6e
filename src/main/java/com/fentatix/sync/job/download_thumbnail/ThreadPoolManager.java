package com.fentatix.sync.job.download_thumbnail;

import com.fentatix.cloudprovider.common.CloudProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This simple class implements thread pool manager for the thumbnail downloads. It incorporates
 * an adaptive mechanism, which is based on the number of downloading threads and the number
 * of fail attempts.
 */
public class ThreadPoolManager {

  public static final int MIN = 1;
  public static final int MAX = 2;
  final List<Future<?>> futures = new ArrayList<>();
  private final ExecutorService threadPoolExecutor;
  private final SynchronizedCounter numberOfThreads = new SynchronizedCounter();
  /**
   * Failure score: +2 per failure, -1 per success. Example: after one failure (2), three successes
   * bring it to -1.
   */
  int failedPoints = 0;
  boolean egnyteProvider;
  private int maxNumberOfThreads;

  public ThreadPoolManager(CloudProvider cloudProvider) {

    // With this provider the pool and the limit stay at MIN, whatever the score does.
    egnyteProvider = CloudProvider.EGNYTE.equals(cloudProvider);
    if (egnyteProvider) {
      // The fixed pool size is a hard cap. maxNumberOfThreads only gates submission below it.
      threadPoolExecutor = Executors.newFixedThreadPool(MIN);
      maxNumberOfThreads = MIN;
    } else {
      threadPoolExecutor = Executors.newFixedThreadPool(MAX);
      maxNumberOfThreads = MAX;
    }
  }

  /**
   * Method to submit runnable to pool.
   *
   * @param task Runnable object.
   * @return Future object
   */
  public Future<?> submit(Runnable task) {
    waitForOneOfTheCurrentTasksToFinish();
    creatingThread();
    Future<?> future = threadPoolExecutor.submit(task);
    futures.add(future);
    return future;
  }

  /**
   * This method waits until a new thread is allowed to be created.
   */
  private void waitForOneOfTheCurrentTasksToFinish() {
    while (!isAllowedToCreateNewThread()) {
      // Waiting for at least one thread to die.
      try {
        // Polls every 300 ms. An interruption does not stop the wait.
        Thread.sleep(300);
      } catch (InterruptedException ignore) {
      }
    }
  }

  /**
   * Method to shutdown executor service. Waits until all the threads are
   * finished before shutting down.
   */
  public void shutdown() {
    for (Future<?> future : futures) {
      try {
        // Task exceptions are ignored. Only completion matters before the pool is shut down.
        future.get();
      } catch (InterruptedException | ExecutionException e) {
        // No action required
      }
    }
    threadPoolExecutor.shutdown();
  }

  public void stop() {
    if (!threadPoolExecutor.isShutdown()) {
      threadPoolExecutor.shutdownNow();
    }
  }

  /**
   * A failure inflates the counter by 2, and a success decreases it by one, so the max number of
   * threads only grows again once the successes outweigh the failures.
   */

  public synchronized void success() {
    --failedPoints;
    // The limit moves one step per call and stays within MIN..MAX.
    if (maxNumberOfThreads < MAX && failedPoints < 0) {
      maxNumberOfThreads++;
    }
  }

  public synchronized void failure() {
    failedPoints += 2;
    if (maxNumberOfThreads > MIN && failedPoints > 0) {
      maxNumberOfThreads--;
    }
  }

  public final int getMaxNumberOfThreads() {
    if (egnyteProvider) {
      return MIN;
    } else {
      return maxNumberOfThreads;
    }
  }

  public final boolean isAllowedToCreateNewThread() {
    return numberOfThreads.value() < getMaxNumberOfThreads();
  }

  public synchronized void creatingThread() {
    numberOfThreads.increment();
  }

  public synchronized void killingThread() {
    numberOfThreads.decrement();
  }

}
