/*
 * Names the actions a launch popup can lead to.
 */
package com.zenradex.digitalmarketing.enums;

public enum LaunchPopupAction {
    NONE,
    EXIT,
    STORE,
    LINK,
    PAGE
}
