/*
 * Loads one page of view rows from the database into ViewEntry objects held in a list that callers
 * read after loading. Each getData variant first counts matching rows when the page has no
 * positive total, stores that total in the page so it can compute its breaks, and returns early on
 * zero. It then lets an optional PageOptimize rewrite the SQL for the current page, runs it, and
 * turns each result row into an entry. One variant queries through JDBCTool; the other opens a
 * JDBCWrapper on a JNDI name and closes it afterwards.
 */
package com.pelnetro.oa.view;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.db.JDBCWrapper;
import com.pelnetro.db.ResultSetTransfer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewDataFromDb implements ViewData {
    private static Log log = LogFactory
            .getLog(com.pelnetro.oa.view.ViewDataFromDb.class);

    /**
     * Entries from the last load. getResultList returns this same list, so a later load changes
     * what earlier callers hold.
     */
    private List datas = new ArrayList();

    /**
     * When this is null or empty, both the count query and the row mapping treat the select list
     * as having no document unid column.
     */
    private String docTbl;

    /**
     * A SQLException is logged together with the SQL. It is then rethrown as ViewException, as is
     * any other exception.
     */
    public void getData(ViewPage page, QueryBuilder query)
            throws ViewException {
        String sql = query.combineQuery().getQuery();

        // A positive total means this page was already counted, so counting runs only while the
        // total is zero or less.
        if (page.getTotalCount() <= 0) {
            doPageBreak(page, sql);
            
            if (page.getTotalCount() == 0) {
                return;
            }
        }

        // Without an optimizer the whole unpaged query runs, and every matching row becomes an
        // entry.
        PageOptimize po = PageOptimizeFactory.getPageOptimize();
        

        String osql=null;
        if (po != null) {
            osql = po.getOptimizeSQLString(page, sql);
        }else{
            osql = sql;
        }

        try {
            String[][] rs = JDBCTool
                    .doSQLQuery(osql);

            datas.clear();

            if(rs==null) return;
            
            // Row 0 of the string array is never mapped; data starts at row 1. The count query
            // also reads its number from row 1.
            for (int icnt = 1; icnt < rs.length; icnt++) {
                ViewEntry ve = new ViewEntry();
                List values = new ArrayList();

                // column 1 is the entry id; skip column 2 as well when the select list contains the doc table's unid
                int pos = 2;
                if (docTbl == null || docTbl.equals("")) {
                    pos = 1;
                } else {
                    // Only the text before the first case-insensitive "from" is searched, and the
                    // table-name match is case-sensitive. With docTbl "doc" and "select x.unid,
                    // doc.unid, title from ...", pos is 2, so a four-column row yields values from
                    // columns 2 and 3. SQL without "from" makes substring throw, which surfaces as
                    // ViewException.
                    if (sql.substring(0, sql.toLowerCase().indexOf("from"))
                            .indexOf(docTbl + ".unid") < 0) {
                        pos = 1;
                    }
                }

                for (int j = pos; j < rs[icnt].length; j++) {
                    values.add(rs[icnt][j]);
                }

                ve.setValues(values.iterator());
                ve.setId(rs[icnt][1]);

                datas.add(ve);
            }
        } catch (SQLException e) {
            log.error(new StringBuffer("执行视图数据读取的sql时发生错误:").append(osql).toString(), e);
            throw new ViewException(e);
        }catch (Exception e){
            
            log.error(e);
            throw new ViewException(e);
        }
    }
    
    /**
     * Maps rows the same way as the JDBCTool variant, but through a JDBCWrapper opened on the
     * given JNDI name. A fixed default name is used when none is given, and the wrapper is closed
     * in finally.
     */
    public void getData(ViewPage page, QueryBuilder query,String JndiName)
    		throws ViewException {
    	JDBCWrapper jw=null;
    	ResultSet reset =null;
    	String sql = query.combineQuery().getQuery();
    	if(JndiName==null || JndiName.equals(""))
    		JndiName="jdbc/Ora9iDB";
    		if (page.getTotalCount() <= 0) {
    			// A naming failure while counting is only printed and leaves the page total as it
    			// was. A total of exactly zero still ends the load here.
    			try {
					doPageBreak(page, sql,JndiName);
				} catch (NamingException e) {
					e.printStackTrace();
				}
    			
    			if (page.getTotalCount() == 0) {
    				return;
    			}
    		}
    		
    		PageOptimize po = PageOptimizeFactory.getPageOptimize();
    		
    		
    		String osql=null;
    		if (po != null) {
    			osql = po.getOptimizeSQLString(page, sql);
    		}else{
    			osql = sql;
    		}
                        
    		try {
    			jw = new JDBCWrapper(JndiName);
    			jw.createStatement();
    			reset = jw.executeQuery(osql);
    			String[][] rs = ResultSetTransfer.transferResultSetToStringArray(reset);
    			
    			if(rs ==null){
    				datas.clear();
    			}
            	
                if(rs==null) return;
                
                for (int icnt = 1; icnt < rs.length; icnt++) {
                    ViewEntry ve = new ViewEntry();
                    List values = new ArrayList();

                    int pos = 2;
                    if (docTbl == null || docTbl.equals("")) {
                        pos = 1;
                    } else {
                        if (sql.substring(0, sql.toLowerCase().indexOf("from"))
                                .indexOf(docTbl + ".unid") < 0) {
                            pos = 1;
                        }
                    }

                    for (int j = pos; j < rs[icnt].length; j++) {
                        values.add(rs[icnt][j]);
                    }

                    ve.setValues(values.iterator());
                    ve.setId(rs[icnt][1]);

                    datas.add(ve);
                }
    			
    			
    		} catch (SQLException e) {
    			log.error(new StringBuffer("执行视图数据读取的sql时发生错误:").append(osql).toString(), e);
    			throw new ViewException(e);
    		}catch (Exception e){
                
                log.error(e);
                throw new ViewException(e);
            }finally{
                if(jw!=null)
                    try {
                        jw.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
            }
    		
    }

    /**
     * Builds a count query from the view SQL and runs it with JDBCTool. It stores the result as
     * the page total and then has the page recompute its breaks.
     */
    protected void doPageBreak(ViewPage page, String sql) {
        if (page.getTotalCount() > 0) {
            return;
        }

        int total = 0;

        String countsql = sql;

        int frompos = sql.toLowerCase().indexOf("from");

        int unidpos = sql.toLowerCase().indexOf("group by");

        // Grouped queries, and queries without a usable document unid, are counted by wrapping the
        // whole SQL: "select a from t group by a" becomes "select count(*) from  (select a from t
        // group by a)".
        if (unidpos > 0) {
            countsql = new StringBuffer("select count(*) from  (").append(
                    countsql).append(")").toString();
        } else if (docTbl == null || docTbl.equals("")) {
            countsql = new StringBuffer("select count(*) from  (").append(
                    countsql).append(")").toString();
        } else {
            // The search runs on the lowercased SQL, so a docTbl with capitals never matches. A
            // match at position 0 is also treated as absent.
            if (sql.toLowerCase().indexOf(docTbl + ".unid") < 1) {
                countsql = new StringBuffer("select count(*) from  (").append(
                        countsql).append(")").toString();
            } else {
                // Counts the unid over everything from the first "from" on, so "select doc.unid,
                // title from doc where x=1" becomes "select count(doc.unid) from doc where x=1".
                countsql = new StringBuffer("select count(").append(docTbl)
                        .append(".unid) ").append(countsql.substring(frompos))
                        .toString();
            }
        }
        try {
            String[][] r = JDBCTool.doSQLQuery(countsql);
            // Two rows means the header row plus one count row. Any other shape, or a
            // SQLException, leaves total at 0.
            if (r.length == 2) {
                total = Integer.parseInt(r[1][0]);
            }
        } catch (SQLException e) {
            log.error(e);
        }

        page.setTotalCount(total);

        page.doPageBreak();
    }
    
    
    /**
     * Builds the same count query but runs it through a JDBCWrapper closed in finally. A naming
     * failure is logged and rethrown before the total is set, so the page is left untouched.
     */
    protected void doPageBreak(ViewPage page, String sql,String JndiName) throws NamingException {
    	JDBCWrapper jw=null;
    	if (page.getTotalCount() > 0) {
    		return;
    	}
    	
    	int total = 0;
    	
    	String countsql = sql;
    	int frompos = sql.toLowerCase().indexOf("from");
    	
    	int unidpos = sql.toLowerCase().indexOf("group by");
    	
    	if (unidpos > 0) {
    		countsql = new StringBuffer("select count(*) from  (").append(
    				countsql).append(")").toString();
    	} else if (docTbl == null || docTbl.equals("")) {
    		countsql = new StringBuffer("select count(*) from  (").append(
    				countsql).append(")").toString();
    	} else {
    		if (sql.toLowerCase().indexOf(docTbl + ".unid") < 1) {
    			countsql = new StringBuffer("select count(*) from  (").append(
    					countsql).append(")").toString();
    		} else {
    			countsql = new StringBuffer("select count(").append(docTbl)
    			.append(".unid) ").append(countsql.substring(frompos))
    			.toString();
    		}
    	}
    	try {
    		ResultSet rset=null;
    		try {
    			jw = new JDBCWrapper(JndiName);
    			jw.createStatement();
    			rset=jw.executeQuery(countsql);
    		} catch (NamingException e1) {
    			log.error(new StringBuffer("JDBCWrapper命名服务初始化异常:").append(e1).toString());
    			throw  new NamingException(new StringBuffer("JDBCWrapper命名服务初始化异常").append(e1).toString());
    		}
    		String[][] r = ResultSetTransfer.transferResultSetToStringArray(rset);
    		if (r.length == 2) {
    			total = Integer.parseInt(r[1][0]);
    		}
    	} catch (SQLException e) {
    		log.error(e);
    	}finally{
    		if(jw!=null)
				try {
					jw.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
    	}
    	
    	page.setTotalCount(total);
    	
    	page.doPageBreak();
    }

    public Iterator getResultIterator() {
        return datas.iterator();
    }
    
    public List getResultList(){
    	return datas;
    }

    public String getDocTbl() {
        return docTbl;
    }

    public void setDocTbl(String docTbl) {
        this.docTbl = docTbl;
    }
}
