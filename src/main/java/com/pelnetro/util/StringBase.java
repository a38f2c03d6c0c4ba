/*
 * Static string helpers for XML escaping and digit checks; formatXMLAttribute builds on
 * formatXMLValue.
 */
package com.pelnetro.util;

/**
 * 字符串工具
 */
public class StringBase {

    /**
     * 转义XML文本中的特殊字符，null返回空串
     */
    public static String formatXMLValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 转义XML属性值中的特殊字符，null返回空串
     */
    public static String formatXMLAttribute(String value) {
        // Quotes are replaced only after & has been escaped, so the new entities are not escaped
        // twice: a"&b becomes a&quot;&amp;b.
        return formatXMLValue(value).replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
    }

    /**
     * 是否全部由数字组成
     */
    public static boolean isNumber(String value) {
        // Requires at least one ASCII digit and nothing else, so empty, signed or decimal text
        // gives false.
        return value != null && value.matches("[0-9]+");
    }
}
