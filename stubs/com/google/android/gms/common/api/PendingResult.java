/*
 * Stand-in for Google Play services' PendingResult: here every call's result is ready at once.
 */
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    R await();
}
