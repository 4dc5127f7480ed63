/*
 * Handles general errors; its resolveError does nothing.
 */
package com.zenradex.digitalmarketing.errors;

public class ErrorOccurred extends ErrorContext {

    @Override
    public void resolveError() {

    }
}
