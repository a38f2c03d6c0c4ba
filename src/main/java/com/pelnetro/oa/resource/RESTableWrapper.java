/*
 * Keeps the list of RES_-prefixed tables that store resources in the database, and creates, drops
 * and fills them. One shared instance loads the existing table names once. buildRESTables then
 * creates a table for each configured type that uses table storage and has no table yet. New names
 * join the same list that hasRESTW checks and dropRESTables empties. syncResources reads each
 * stored resource through its type's ResourceCache and writes it with XmlResourceDAO.
 */
package com.pelnetro.oa.resource;

import com.pelnetro.db.JDBCTool;
import com.pelnetro.oa.resource.admin.FileViewer;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.resource.dao.XmlResourceDAO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RESTableWrapper {
    private static final Log LOG = LogFactory.getLog(RESTableWrapper.class.getName());
    public final static String RES_PREFIX = "RES_";
    /**
     * Upper-case table names such as RES_NEWS; filled by the constructor and buildRETW, emptied by
     * dropRESTables.
     */
    private List resTables = new ArrayList();
    private String databaseName;
    private static RESTableWrapper restw = null;
    private RESTableWrapper() throws SQLException{
        //查询已有的资源表
        String [][] ret = null;
        // The underscore is escaped with '/', so only a literal 'RES_' prefix matches, not 'RES'
        // plus any one character.
        ret = JDBCTool.doSQLQuery("select TABLE_NAME from TABS where TABLE_NAME like 'RES/_%' escape '/'");
        if (ret == null) {
            return;
        }
        if (ret.length > 1) {
            //将已有的资源包装的表加入该类进行管理
            for (int i = 1; i < ret.length; i++) {
                resTables.add(ret[i][0].toUpperCase());
            }
            return;
        }
    }

    /**
     * Lazily builds the shared instance under the class lock; a SQLException is rethrown unchecked
     * and leaves the field null, so the next call runs the query again.
     */
    public static synchronized RESTableWrapper getInstance(){
        if(restw == null){
            try {
                restw = new RESTableWrapper();
            }catch (SQLException ex) {
                //数据库忙
                throw new RuntimeException(ex);
            }
        }
        return restw;
    }

    /**
     * 判断该资源类型是否有一张资源存储表
     * @param resType String
     * @return boolean
     */
    public boolean hasRESTW(String resType){
        // The type is prefixed and upper-cased, so 'news' and 'NEWS' both match RES_NEWS; a null
        // type throws NullPointerException.
        if(resTables!= null && resTables.contains(RES_PREFIX+resType.toUpperCase())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds and runs one CREATE TABLE for the type, doing nothing for a null or blank type; every
     * failure is logged rather than thrown.
     */
    public void buildRETW(String resType){
        if(resType == null || resType.trim().equals("")){
            return;
        }
        ResourceContext rc = ResourceContext.newInstance();
        String build_sql = null;
        try{
            ResourceCache cache = rc.getResourceCache(resType);
            if(cache != null){
                // A single-record type gets only a content column, e.g. 'news' gives create table
                // RES_NEWS( content LONG ) TABLESPACE "OA".
                if(cache.isResourceSingle()){
                    build_sql = "create table "+RES_PREFIX+resType.toUpperCase()+"(";
                    build_sql += "\r\ncontent LONG";
                }else{
                    ResourceViewDataFactory rvdf = new ResourceViewDataFactory();
                    ResourceViewData rvd = rvdf.produce(resType);
                    String idName = null;
                    idName = rvd.getKeyName();
                    // Other types get the key column named by the view data as char(32), one
                    // char(255) column per value in its column map, a content column, and primary
                    // key PK_RES_<TYPE> on the key.
                    build_sql = "create table "+RES_PREFIX+resType.toUpperCase()+"(";
                    build_sql += "\r\n"+idName+" char(32) not null,";
                    if(rvd.getColumns() != null){
                        HashMap hm = rvd.getColumns();
                        Iterator itr = hm.values().iterator();
                        while(itr!=null && itr.hasNext()){
                            String fieldName = itr.next().toString();
                            build_sql += "\r\n"+fieldName+" char(255),";
                        }
                    }
                    build_sql += "\r\ncontent long,";
                    build_sql += "\r\nconstraint PK_RES_"+resType.toUpperCase()+" primary key("+idName+")";
                }
                build_sql += "\r\n) TABLESPACE \"OA\"";
                try {
                    JDBCTool.doSQLUpdate(build_sql);
                    // Recorded only after the statement succeeds, so after a failed create
                    // hasRESTW stays false and a later buildRESTables tries again.
                    resTables.add(RES_PREFIX+resType.toUpperCase());
                } catch (SQLException ex2) {
                    LOG.error("建立资源表时发生异常，sql："+build_sql,ex2);
                }
            }
        }catch(ResourceException ex1){
            LOG.error("建立资源表时发生异常，资源类型："+resType,ex1);
        }catch(Exception ex){
            LOG.error("建立资源表时发生异常，资源类型："+resType,ex);
        }
    }

    /**
     * 创建资源持久存储的数据库表
     */
    public void buildRESTables(){
        ResourceContext rc = ResourceContext.newInstance();
        ResourceConfig rcfg = rc.getResourceConfig();
        if(rcfg != null){
            List list = rcfg.getResourceBean();
            for(int i=0; i<list.size();i++){
                if(list.get(i) != null){
                    ResourceBean rb = (ResourceBean) list.get(i);
                    // Skips types with table storage off, types with no name, and types whose
                    // table is already listed.
                    if(rb.getIsRST() && rb.getType() != null && !rb.getType().equals("") && !hasRESTW(rb.getType().toUpperCase())){
                        this.buildRETW(rb.getType());
                    }
                }
            }
        }
    }

    /**
     * 删除资源持久存储的数据库表
     *
     */
    public void dropRESTables(){
        if(resTables ==null || resTables.size() <1){
            return;
        }
        // Each drop is tried on its own; a failure is logged and the loop goes on, and the list is
        // emptied afterwards either way.
        for(int i=0;i<resTables.size();i++){
            try {
                JDBCTool.doSQLUpdate("drop table "+resTables.get(i).toString());
            } catch (SQLException ex2) {
                LOG.error("建立资源表时发生异常，sql：drop table "+resTables.get(i).toString(),ex2);
            }
        }
        this.resTables.clear();
    }

    /**
     * 同步资源的持久存储
     */
    public void syncResources(){
        ResourceContext rc = ResourceContext.newInstance();
        ResourceConfig rcfg = rc.getResourceConfig();
        XmlResourceDAO xd = new XmlResourceDAO();
        if(rcfg != null){
            List list = rcfg.getResourceBean();
            // A failure in one type is logged and the loop moves on; the DAO is opened and closed
            // once per stored type.
            for(int i=0; i<list.size();i++){
                List ls = new ArrayList();
                if(list.get(i) != null){
                    ResourceBean rb = (ResourceBean) list.get(i);
                    if(rb.getIsRST()){
                        try{
                            xd.open();
                            if(!rb.getSingle()){
                                if(rb.getType() !=null && !rb.getType().equals("")){
                                    FileViewer fv = new FileViewer(rb.getType());
                                    // Each name returned by FileViewer is used as a resource id
                                    // for the cache lookup and saved.
                                    String[] rids = fv.getFileNames();
                                    ResourceCache c = ResourceContext.newInstance().getResourceCache(rb.getType());
                                    if(rids !=null && rids.length >0){
                                        for(int j = 0;j<rids.length;j++){
                                            Resource r = c.getResource(rids[j]);
                                            xd.save(r);
                                        }
                                    }
                                }
                            }else{
                                ResourceCache c = ResourceContext.newInstance().getResourceCache(rb.getType());
                                // A single-record type is keyed by its type, so the id passed here
                                // does not select the entry.
                                Resource res = c.getResource("");
                                xd.save(res);
                            }
                        }catch(Exception ex){
                            LOG.error("同步资源时发生异常，资源类型："+rb.getType(),ex);
                        }finally{
                            xd.close();
                        }
                    }
                }
            }
        }
    }

}
