/*
 * Holds the separate clauses of an Oracle SQL query (select, from, where, order by, group by,
 * union, join), the item and document table names, and the view and session they are built for.
 * All of it sits in plain mutable fields behind getters and setters. Nothing here assembles the
 * clauses, so callers or subclasses must set each part and read it back themselves.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.view.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OracleSQLQueryBuilderAbstract {

    /**
     * Static logger tied to this class and shared by every subclass.
     */
    protected static final Log LOG = LogFactory.getLog(OracleSQLQueryBuilderAbstract.class);

    protected View view;

    protected Session session;

    protected String sqlSelect;

    protected String sqlFrom;

    protected String sqlWhere;

    protected String sqlOrderby;

    protected String sqlGroupBy;

    /**
     * Kept apart from sqlGroupBy: setting the clause text does not change this flag, and setting
     * the flag does not change the text, so callers must keep the two consistent.
     */
    protected boolean hasGroupBy;

    protected String sqlUnion;

    protected String sqlJoin;

    protected String itemTbl;

    protected String docTbl;
    
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Returns the same flag as isHasGroupBy; both names read one field.
     */
    public boolean hasGroupBy() {
        return hasGroupBy;
    }

    public String getSqlWhere() {
        return sqlWhere;
    }

    public void setSqlWhere(String sqlWhere) {
        this.sqlWhere = sqlWhere;
    }

    public boolean isHasGroupBy() {
        return hasGroupBy;
    }

    public void setHasGroupBy(boolean hasGroupBy) {
        this.hasGroupBy = hasGroupBy;
    }

    public String getItemTbl() {
        return itemTbl;
    }

    public void setItemTbl(String itemTbl) {
        this.itemTbl = itemTbl;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public String getSqlFrom() {
        return sqlFrom;
    }

    public void setSqlFrom(String sqlFrom) {
        this.sqlFrom = sqlFrom;
    }

    public String getSqlGroupBy() {
        return sqlGroupBy;
    }

    public void setSqlGroupBy(String sqlGroupBy) {
        this.sqlGroupBy = sqlGroupBy;
    }

    public String getSqlJoin() {
        return sqlJoin;
    }

    public void setSqlJoin(String sqlJoin) {
        this.sqlJoin = sqlJoin;
    }

    public String getSqlOrderby() {
        return sqlOrderby;
    }

    public void setSqlOrderby(String sqlOrderby) {
        this.sqlOrderby = sqlOrderby;
    }

    public String getSqlSelect() {
        return sqlSelect;
    }

    public void setSqlSelect(String sqlSelect) {
        this.sqlSelect = sqlSelect;
    }

    public String getSqlUnion() {
        return sqlUnion;
    }

    public void setSqlUnion(String sqlUnion) {
        this.sqlUnion = sqlUnion;
    }

    public String getDocTbl() {
        return docTbl;
    }

    public void setDocTbl(String docTbl) {
        this.docTbl = docTbl;
    }
    

}
