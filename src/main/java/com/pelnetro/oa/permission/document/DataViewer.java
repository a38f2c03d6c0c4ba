/*
 * Builds the SQL fragment that limits a view's documents to those tbl_doc_permission lists for the
 * application and the session user's common name; setDocTbl must come first.
 */
package com.pelnetro.oa.permission.document;

import com.pelnetro.oa.session.Session;

/**
 * 文档的阅读权限：权限视图的查询条件
 */
public class DataViewer {
    private String docTbl;

    public void setDocTbl(String docTbl) {
        this.docTbl = docTbl;
    }

    /**
     * 该应用中tbl_doc_permission允许会话用户阅读的文档，以" AND "开头
     */
    public StringBuffer getDocumentCondition(String appid, Session session) {
        StringBuffer sb = new StringBuffer(" AND ").append(docTbl);
        sb.append(".unid in (select docid from tbl_doc_permission where appid='");
        // Quotes are doubled to keep values inside the literals, so an appid a'b becomes 'a''b'.
        sb.append(appid.replace("'", "''")).append("' and username='");
        sb.append(session.getUser().getCommonName().replace("'", "''")).append("') \r\n");
        return sb;
    }
}
