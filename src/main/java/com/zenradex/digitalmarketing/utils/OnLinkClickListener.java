/*
 * Callback that receives the URI of a clicked link as a string.
 */
package com.zenradex.digitalmarketing.utils;

public interface OnLinkClickListener {
    void onLinkClick(String uri);
}
