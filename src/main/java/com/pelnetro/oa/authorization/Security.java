/*
 * Keeps a list of grants, each pairing an operation level with a user's common name, and answers
 * whether a name has one given level or any level. getXml writes one grant element per entry,
 * which SecurityFactory turns back into addGrant calls.
 */
package com.pelnetro.oa.authorization;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.util.StringBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 安全设置资源：授予用户（按通用名）的各个操作级别
 */
public class Security implements Resource {
    private String unid;
    private String type = "security";
    /**
     * Kept in the order added, which is also the order getXml writes them.
     */
    private List grants = new ArrayList();

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 授予用户某个操作级别
     */
    public void addGrant(int level, String commonName) {
        // Duplicates are not checked; they change no answer, since lookups stop at the first
        // match.
        grants.add(new Grant(level, commonName));
    }

    /**
     * 是否授予用户这个操作级别
     */
    public boolean isGranted(String commonName, int level) {
        // Levels must match exactly: a grant at level 2 does not satisfy a query for level 1.
        for (Iterator it = grants.iterator(); it.hasNext();) {
            Grant g = (Grant) it.next();
            if (g.level == level && g.commonName.equals(commonName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否授予用户任何一个操作级别
     */
    public boolean isGranted(String commonName) {
        // Matches on the name alone, so one grant at any level is enough.
        for (Iterator it = grants.iterator(); it.hasNext();) {
            if (((Grant) it.next()).commonName.equals(commonName)) {
                return true;
            }
        }
        return false;
    }

    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer("<security");
        sb.append(" xid=\"").append(StringBase.formatXMLAttribute(unid)).append("\">");
        for (Iterator it = grants.iterator(); it.hasNext();) {
            Grant g = (Grant) it.next();
            sb.append("<grant level=\"").append(g.level).append("\" user=\"")
                .append(StringBase.formatXMLAttribute(g.commonName)).append("\"/>");
        }
        sb.append("</security>");
        return sb;
    }

    private static class Grant implements Serializable {
        private int level;
        private String commonName;

        Grant(int level, String commonName) {
            this.level = level;
            this.commonName = commonName;
        }
    }
}
