/*
 * Builds an XML reply: a response element whose result attribute is the boolean flag and whose
 * body is the content buffer inserted verbatim, without escaping. getXml and toString prepend a
 * gb2312 declaration; getXmlWithoutXmlHead omits it.
 */
package com.pelnetro.oa.resource.web;

import com.pelnetro.oa.resource.XmlBuilder;

public class XmlResponse implements XmlBuilder {

    private boolean result = true;
    private StringBuffer content = new StringBuffer();

    public XmlResponse(boolean res, String c) {
        this.result = res;
        this.content.append(c);
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>");

        sb.append(getXmlWithoutXmlHead());

        return sb;
    }

    public StringBuffer getXmlWithoutXmlHead() {
        StringBuffer sb = new StringBuffer();

        sb.append("<response");
        sb.append(" result=\"");
        sb.append(this.result);
        sb.append("\">");

        // The constructor always creates a buffer, so content is null only after setContent(null),
        // which yields an empty response element.
        if (this.content != null) {
            sb.append(this.content);
        }

        sb.append("</response>\r\n");

        return sb;
    }

    /**
     * Returns the live buffer, so appending through it changes later output.
     */
    public StringBuffer getContent() {
        return content;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Keeps the caller's buffer itself, so later changes to it also appear in the output.
     */
    public void setContent(StringBuffer buffer) {
        content = buffer;
    }

    public void setResult(boolean b) {
        result = b;
    }

    public String toString() {

        return getXml().toString();

    }
}
