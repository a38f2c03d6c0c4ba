/*
 * Reads the unids of one resource type from the database table named RES_ plus the type, e.g.
 * RES_form for form, and keeps only values exactly 32 characters long.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.db.JDBCTool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取某类资源的unid 把资源当成是一个表
 */
public class ResourceViewer{
    private String tblName;

    public ResourceViewer(){

    }

    /**
     * 资源ID表名为 RES_资源类型
     * @param resType
     */
    public ResourceViewer(String resType){
      this.setTblName(new StringBuffer("RES_").append(resType).toString());
    }

    public String getTblName() {
        return tblName;
    }

    public void setTblName(String tblName) {
        this.tblName = tblName;
    }

    /**
     * 返回资源表中所有长度为32的unid
     * @return unid数组
     * @throws NoResourceException
     */
    public String[] getUnids() throws NoResourceException{
        String sql = "select unid from ";
        List rids = new ArrayList();
        // 表名无法参数化，只接受由字母、数字、下划线组成的表名
        if(tblName == null || !tblName.matches("\\w+")){
            // A null or rejected table name gives an empty array rather than an error, the same
            // result as an empty table.
            return (String[])rids.toArray(new String[0]);
        }
        sql=new StringBuffer(sql).append(tblName).toString();
        try{
            String[][] ss = JDBCTool.doSQLQuery(sql);
            if(ss != null && !ss.equals("")){
                for(int i=0; i<ss.length; i++){
                    // Null, empty and wrongly sized first-column values are skipped, e.g. a
                    // 31-character id is left out.
                    if(ss[i][0] == null || ss[i][0].equals("") || ss[i][0].length()!=32){
                        continue;
                    }
                    else{
                        rids.add(ss[i][0]);
                    }
                }
            }
        }catch(SQLException e){
            // A database failure is passed on inside NoResourceException with the SQLException as
            // its cause.
            throw new NoResourceException(e.getMessage(), e);
        }
        return (String[])rids.toArray(new String[0]);
    }
}
