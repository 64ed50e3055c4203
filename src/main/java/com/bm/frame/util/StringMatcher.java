package com.bm.frame.util;

/**
 * 字符串匹配器
 */
public class StringMatcher {

    /**
     * <p>
     * 用参数keyword与原字符串value进行简单的首字匹配：
     * keyword长度不超过value且两者首字符相同
     * <p>
     * 如果匹配成功，返回true,反之返回false；
     *
     * @param value   原始字符串
     * @param keyword 匹配字符串
     * @return boolean True or False
     */
    public static boolean match(String value, String keyword) {
        // Only first characters are compared after the length check: match("apple", "axe") is
        // true, match("a", "ab") is false, and an empty keyword has no first character to match.
        return value != null && keyword != null && 0 < keyword.length() && keyword.length() <= value.length()
                && value.charAt(0) == keyword.charAt(0);
    }

    /**
     * 同match,不区分大小写
     */
    public static boolean matchWithOutCase(String value, String keyword) {
        // match("Apple", "axe") would be false; this returns true.
        return value != null && keyword != null && 0 < keyword.length() && keyword.length() <= value.length()
                && value.toLowerCase().charAt(0) == keyword.toLowerCase().charAt(0);
    }
}
