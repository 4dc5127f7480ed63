package com.zenradex.digitalmarketing.regexvalidators;

import java.util.regex.Pattern;

/**
 * Checks the form of an email address before it is sent to the server.
 */
public class EmailValidator {

    private static final String EMAIL_PATTERN = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
    private static final Pattern pattern = Pattern.compile(EMAIL_PATTERN);

    public static boolean validate(String email) {
        return email != null && pattern.matcher(email.trim()).matches();
    }
}
