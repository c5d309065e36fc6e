package com.fentatix.sync.job.download_thumbnail;

/**
 * A count that several threads change and read.
 */
public class SynchronizedCounter {

    private int value = 0;

    public synchronized void increment() {
        value++;
    }

    public synchronized void decrement() {
        value--;
    }

    public synchronized int value() {
        return value;
    }
}
