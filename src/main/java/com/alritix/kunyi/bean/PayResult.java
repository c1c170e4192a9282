package com.alritix.kunyi.bean;

/**
 * The resultStatus and result parts of Alipay's result string, e.g.
 * "resultStatus={9000};result={...};memo={...}". A missing part stays null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * rawResult must not be null, because getValue calls methods on it.
     */
    public PayResult(String rawResult) {
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /** The text between "key={" and the "}" that ends it (before the next ";" or at the end). */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        // When ";key={" is absent, indexOf gives -1 and start becomes 0. The check below then
        // fails, since the prefix was already ruled out at 0.
        int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix) + 1;
        if (!raw.startsWith(prefix, start)) {
            return null;
        }
        start += prefix.length();
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The last part has no ";" after it, so the final brace closes it.
            end = raw.lastIndexOf('}');
        }
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
