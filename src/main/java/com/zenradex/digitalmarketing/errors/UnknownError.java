/*
 * Handles unknown server errors; its resolveError does nothing.
 */
package com.zenradex.digitalmarketing.errors;

public class UnknownError extends ErrorContext {

    @Override
    public void resolveError() {

    }
}
