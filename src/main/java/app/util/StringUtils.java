package app.util;

import java.security.SecureRandom;

/**
 * String checks and the random strings used for guest accounts.
 */
public class StringUtils {
    /**
     * The email rule the account screens use (ConnectView, FindPassView).
     */
    private static final String EMAIL_PATTERN = "^\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";

    private static final String LOWER_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPER_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches(EMAIL_PATTERN);
    }

    /**
     * count random letters, a-z only, or a-z and A-Z when withUpperCase is true.
     */
    public static String randomLetters(int count, boolean withUpperCase) {
        return random(count, withUpperCase ? LOWER_LETTERS + UPPER_LETTERS : LOWER_LETTERS);
    }

    /**
     * count random letters and digits, a-z and 0-9 only, plus A-Z when withUpperCase is true.
     * Without upper case the result is safe in an email's name part.
     */
    public static String randomString(int count, boolean withUpperCase) {
        return random(count, withUpperCase ? LOWER_LETTERS + UPPER_LETTERS + DIGITS : LOWER_LETTERS + DIGITS);
    }

    private static String random(int count, String chars) {
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
