/*
 * Tree node that carries a display value, a unid and optional XML attributes, with children kept
 * in a TreeSet ordered by compareTo. Ordering and equality both rest on value and unid. Adding a
 * child that compares equal to an existing one therefore leaves the set unchanged. buildResultXml
 * writes only this node as a self-closing item element, so walking the children is left to the
 * caller. The delimiter defaults to a single backslash and is used only to split value into
 * levels.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.tree.Node;
import com.pelnetro.util.StringBase;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class UserNode implements Node, Comparable {

    /**
     * Sorted by compareTo, which decides both the output order and which children count as
     * duplicates.
     */
    private TreeSet children;

    private String delima = "\\"; // 配置分隔符，默认为\，程序主要用于一定的路径结果中，在平面化的结构中不使用

    /*
     * 增加用于保存用户可见属性值
     */
    private HashMap attributes;

    /**
     * Cache for hashCode; 0 means it has not been computed yet.
     */
    private int hash = 0; // hash 值

    private Node parent = null;

    private long sortNum = 0;

    private String value = null; // 显示的节点名称


    private String unid = null; // 保存unid

 

    /**
     * The display value also serves as the unid.
     */
    public UserNode(String v) {
        super();
        this.value = v;
        this.children = new TreeSet();
        this.unid = v;
        this.attributes = null;
    }

    /**
     *
     * @param v
     * @param u  oid or sid
     * @param b
     */
    public UserNode(String v, String u, String b) {
        // The unid comes from u; b is not stored.
        super();
        this.value = v;
        this.children = new TreeSet();
        this.unid = u;
        this.attributes = null;
    }

 
    /**
     * Unlike the three-string constructor, this one takes the unid first and the display value
     * second.
     */
    public UserNode(String unid, String value, HashMap attrs) {
        super();
        this.value = value;
        this.children = new TreeSet();
        this.unid = unid;
        this.attributes = attrs;
    }

    /**
     * @param v
     *            ：名称值
     */
    public UserNode(String v, String delima) {
        // Leaves unid and attributes null; used by getNodeLevel to build truncated nodes.
        super();
        this.value = v;
        this.delima = delima;
        this.children = new TreeSet();
    }

    /**
     * @param n
     *            ：添加一个子节点
     */
    public void addChild(Node n) {
        children.add(n);
    }

    /**
     * 生成树型节点的xml格式 <br>
     * &lt;item unid="..." value="..." 其它属性/&gt;
     * 
     * @return xml 节点
     */
    public StringBuffer buildResultXml() {
        StringBuffer sb = new StringBuffer("");
        String tmp = "";

        if (this.value != null) {
            tmp = this.value;
        }

        // A null value is written as an empty value attribute. Values are escaped with
        // formatXMLAttribute, and attribute names are written as they are.
        sb.append("\n<item unid=\"").append(StringBase.formatXMLAttribute(this.unid)).append("\"").append(new StringBuffer(" value=\"").append(
                StringBase.formatXMLAttribute(tmp)).append("\"").toString());

        if (attributes != null) {
            Set s = attributes.keySet();
            Iterator it = s.iterator();

            while (it != null) {
                if (!it.hasNext()) {
                    break;
                }

                String k = (String) it.next();
                String v = (String) attributes.get(k);

                sb.append(new StringBuffer(" ").append(k).append("=\"").append(
                        StringBase.formatXMLAttribute(v)).append("\"").toString());
            }
        }

        sb.append("/>\n");

        return sb;
    }

    /**
     * 将树型节点的xml格式写入输出流
     */
    public void buildResultXml(Writer pw) throws Exception {
        pw.write(buildResultXml().toString());
    }

    /**
     * Orders by level first, so with the default backslash "a\b" (level 2) sorts after "z" (level
     * 1). Within a level it orders by value, then by unid, where a null unid compares as the text
     * "null". A null value compares as an empty string. Non-UserNode objects always get
     * Integer.MAX_VALUE.
     */
    public int compareTo(Object obj) {
        if (this == obj) {
            return 0;
        }

        if (obj instanceof UserNode) {
            UserNode t = (UserNode) obj;

            if (t.equals(this)) {
                return 0;
            } else if (t.level(delima) != level(delima)) {
                return level(delima) - t.level(delima);
            } else {
                if ((this.value != null) && (t.getValue() != null)) {
                    int c = this.value.compareTo(t.getValue());
                    return c != 0 ? c : String.valueOf(this.unid).compareTo(String.valueOf(t.getUnid()));
                } else if ((this.value == null) && (t.getValue() != null)) {
                    return "".compareTo(t.getValue());
                } else if ((this.value != null) && (t.getValue() == null)) {
                    return this.value.compareTo("");
                } else if ((this.value == null) && (t.getValue() == null)) {
                    return String.valueOf(this.unid).compareTo(String.valueOf(t.getUnid()));
                }
            }
        }

        return Integer.MAX_VALUE;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof UserNode) {
            UserNode t = (UserNode) obj;
            String tmp = "";

            if (this.value != null) {
                tmp = this.value;
            }

            // A null value counts as an empty string, and unids are compared through
            // String.valueOf, so two null unids are equal.
            if (tmp.equals(t.getValue() == null ? "" : t.getValue()) && String.valueOf(this.unid).equals(String.valueOf(t.getUnid()))) {
                return true;
            }
        }

        return false;
    }

    public int getChildCount() {
        return this.children.size();
    }

    public TreeSet getChildren() {
        return this.children;
    }

    public String getDelima() {
        return this.delima;
    }

    public Node getNodeLevel(int l, String delima) {
        return new UserNode(getValueLevel(l, delima), delima);
    }

    public Node getParent() {
        return this.parent;
    }

    public long getSortNum() {
        return this.sortNum;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the first l tokens joined by the delimiter. For "a\b\c" with l=2, count is 2 after
     * "a", so "a" is appended without a delimiter; "b" is added as "\b" and "c" is skipped, giving
     * "a\b". When l is at least the level, the full value is returned; l=0 gives "".
     */
    public String getValueLevel(int l, String delima) {
        if (this.value == null) {
            return "";
        }

        if (l >= level(delima)) {
            return this.value;
        } else {
            StringTokenizer st = new StringTokenizer(this.value, delima);
            int count = 1;
            StringBuffer sb = new StringBuffer();

            while (st.hasMoreTokens()) {
                String tmp = st.nextToken();

                if (count++ <= l) {
                    if (count == 2) {
                        sb.append(tmp);
                    } else {
                        sb.append(new StringBuffer(String.valueOf(delima)).append(
                                tmp).toString());
                    }
                }
            }

            return sb.toString();
        }
    }

    /*
     * 返回对象的hashcode
     */
    public int hashCode() {
        // Hashes only value, which fits equals because equal nodes have equal values. The result
        // is cached in hash.
        if (this.hash == 0) {
            String tmp = "";

            if (this.value != null) {
                tmp = this.value;
            }

            this.hash = tmp.hashCode();
        }

        return this.hash;
    }

    public boolean isBranch() {
        // A node with neither a parent nor children is none of branch, leaf or root.
        if ((this.parent != null) && (getChildCount() > 0)) {
            return true;
        }

        return false;
    }

    public boolean isLeaf() {
        if ((this.parent != null) && (getChildCount() == 0)) {
            return true;
        }

        return false;
    }

    public boolean isRoot() {
        if ((this.parent == null) && (getChildCount() > 0)) {
            return true;
        }

        return false;
    }

    public int level(String delima) {
        if (this.value == null) {
            return 0;
        }

        // StringTokenizer skips empty tokens, so leading or doubled delimiters add no level.
        StringTokenizer st = new StringTokenizer(this.value, delima);

        return st.countTokens();
    }

    public void setDelima(String string) {
        this.delima = string;
    }

    public void setParent(Node target) {
        this.parent = target;
    }

    public void setSortNum(long l) {
        this.sortNum = l;
    }

    public void setValue(String string) {
        this.value = string;
    }

    /**
     * @return 返回 attributes。
     */
    public HashMap getAttributes() {
        return attributes;
    }

    /**
     * @param attributes
     *            要设置的 attributes。
     */
    public void setAttributes(HashMap attributes) {
        this.attributes = attributes;
    }

    /**
     * @return 返回 unid。
     */
    public String getUnid() {
        return unid;
    }

    /**
     * @param unid
     *            要设置的 unid。
     */
    public void setUnid(String unid) {
        this.unid = unid;
    }

    /**
     * Formats as "[value,sortNum]", with a null value left blank.
     */
    public String toString() {
        StringBuffer tmp = new StringBuffer("[");

        if (this.value != null) {
            tmp.append(this.value);
        }

        tmp.append(new StringBuffer(",").append(sortNum).toString());
        tmp.append("]");

        return tmp.toString();
    }
}
