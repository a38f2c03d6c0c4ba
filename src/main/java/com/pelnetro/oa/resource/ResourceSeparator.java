/*
 * Value separators: a regex character class for input, a space for output.
 */
package com.pelnetro.oa.resource;

public class ResourceSeparator{
    //值输入的分割符号
    public final static String VALUE_INPUT_SEPARATOR = "[, ]";
    public final static String VALUE_OUTPUT_SEPARATOR = " ";

}
