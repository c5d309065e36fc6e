// Plain stand-in for Google Play services' RuntimeExecutionException (not rebuilt): getResult() on a failed task.
package com.google.android.gms.tasks;

public final class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
