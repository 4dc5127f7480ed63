/*
 * Declares a class with no fields or methods.
 */
package com.zenradex.digitalmarketing.utils;

public class UpdateData {
}
