/*
 * Finds the users whose agent column in tbl_user holds the given user's id and returns them as
 * User objects.
 */
package com.pelnetro.oa.user;

import com.pelnetro.db.UMJDBCTool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 取得由某个用户代理的用户
 */
public class UserOfAgentGetter {
    private static final Log LOG = LogFactory.getLog(UserOfAgentGetter.class);

    /**
     * tbl_user中agent为该用户的用户
     */
    public List getUserOfAgent(User agent) {
        List list = new ArrayList();
        // Single quotes are doubled, so an id such as a'b stays inside the SQL literal; a null id
        // becomes the text "null".
        String sql = "select unid,common_name from tbl_user where agent='"
            + String.valueOf(agent.getUnid()).replace("'", "''") + "'";
        try {
            String[][] rs = UMJDBCTool.doSQLQuery(sql);
            // Data rows are read from index 1, as the other readers of these query arrays do.
            for (int i = 1; i < rs.length; i++) {
                User user = new User();
                user.setUnid(rs[i][0]);
                user.setCommonName(rs[i][1]);
                list.add(user);
            }
        } catch (SQLException e) {
            // On SQLException the SQL is logged and the list is returned empty, the same as when
            // nothing matches.
            LOG.error(sql, e);
        }
        return list;
    }
}
