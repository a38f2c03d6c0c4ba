/*
 * Wraps a query in Oracle ROWNUM bounds to return one page, e.g. page 3 at 10 per page gives
 * startPos 20 and keeps r_id 21 to 30, with r_id added as the first column.
 */
package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.oa.view.PageOptimize;
import com.pelnetro.oa.view.ViewPage;

public class OraclePageOptimize extends PageOptimize {
    public OraclePageOptimize() {
        super();
    }
    public String getOptimizeSQLString(ViewPage page, String sql) {
        int startPos = (page.getCurrentPageCount() - 1) * page.getCountPerPage();
        return new StringBuffer("select * from (select rownum r_id,t.* ")
            .append(" from (").append(sql).append(") t where rownum <= ")
            .append(startPos + page.getCountPerPage()).append(") where r_id >")
            .append(startPos).toString();
    }
}
