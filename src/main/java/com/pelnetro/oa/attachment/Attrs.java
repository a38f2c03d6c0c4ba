/*
 * Turns a result matrix from ResultSetTransfer into an attachments element with one attachment
 * child per record.
 */
package com.pelnetro.oa.attachment;

import com.pelnetro.oa.resource.XmlBuilder;
import com.pelnetro.util.StringBase;

/**
 * 附件列表
 */
public class Attrs implements XmlBuilder {
    /**
     * 第0行为列名，其后每行为附件的unid与文件名
     */
    private String[][] rows;

    public Attrs(String[][] rows) {
        this.rows = rows;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<attachments>");
        // Starts at 1 to skip the column-name row; with no records the element is empty.
        for (int i = 1; i < rows.length; i++) {
            sb.append("<attachment unid=\"").append(StringBase.formatXMLAttribute(rows[i][0]))
                .append("\" filename=\"").append(StringBase.formatXMLAttribute(rows[i][1])).append("\"/>");
        }
        sb.append("</attachments>\r\n");
        return sb;
    }
}
