/*
 * Lists the attachments of one owner unid, ordered by file name, on the connection BaseDAO holds,
 * so open must come first.
 */
package com.pelnetro.oa.attachment;

import com.pelnetro.db.BaseDAO;

import java.sql.SQLException;

/**
 * 读取资源的附件
 */
public class AttrGet extends BaseDAO {

    /**
     * tbl_attachment中punid为unid的附件
     */
    public Attrs getAttrs(String unid) throws SQLException {
        // Quotes are doubled to keep the unid inside the literal; a null unid becomes the text
        // null.
        return new Attrs(doSQLQuery("select unid,filename from tbl_attachment where punid='"
            + String.valueOf(unid).replace("'", "''") + "' order by filename"));
    }
}
