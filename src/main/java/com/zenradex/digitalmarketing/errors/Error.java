/*
 * Declares the single resolveError action that every error handler implements.
 */
package com.zenradex.digitalmarketing.errors;

public interface Error {
    void resolveError();
}
