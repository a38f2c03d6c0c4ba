/*
 * Builds an organization tree of UserNode objects and renders it as XML. The constructor loads the
 * tbl_unit rows into three lookups: unit id to parent id, unit id to name, and parent id to unit
 * id. Either addNode overload is then called once per leaf entry. It creates any missing
 * intermediate unit nodes, keyed in allnodes by name or by dotted path, and attaches the leaf
 * under the deepest one. Nodes without a parent collect in allnodeObj. getXml hangs them under a
 * header node for the root unit and passes the result to Tree. The first addNode call fixes
 * rootNodeName.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.db.UMJDBCTool;
import com.pelnetro.tree.Node;
import com.pelnetro.tree.Tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TreeViewHelper {
	private static final Log LOG = LogFactory.getLog(com.pelnetro.oa.user.admin.UserTreeViewData.class);
	
	/**
	 * Created nodes, keyed by organization name in the belongTo overload and by dotted path in the
	 * five-level overload.
	 */
	HashMap allnodes;

	HashMap hmub;

	HashMap hmuo;

	/**
	 * Parent id to unit id; when several units share a parent, the row read last wins.
	 */
	HashMap hmbu;

	/**
	 * Nodes with no parent; getXml attaches all of them under the header node.
	 */
	ArrayList allnodeObj;

	/**
	 * Keys of nodes already created; isExit checks it so that no level is built twice.
	 */
	HashSet allnodesName = new HashSet();

	String rootNodeName;
	
	Tree tree;

	public TreeViewHelper() {
		allnodeObj = new ArrayList();
		allnodes = new HashMap();
		hmub = new HashMap();
		hmbu = new HashMap();
		hmuo = new HashMap();
		String strsql = "select unid,belongto,org_name from tbl_unit";
		String strcount = "select count(*) from tbl_unit";
		int unitcount = 0;
		String[][] orgrs = null;
		try {
			orgrs = UMJDBCTool.doSQLQuery(strcount);
			// Data is read from row index 1 onward, and the loop below uses the same offset. If
			// the count query throws, unitcount stays 0 and the maps remain empty.
			unitcount = Integer.parseInt(orgrs[1][0].toString());
			orgrs = UMJDBCTool.doSQLQuery(strsql);
		} catch (SQLException e) {
			LOG.error("执行sql:"+strsql, e);
			unitcount = 0;
		}
		for (int i = 1; i < unitcount + 1; i++) {
			hmub.put(orgrs[i][0], orgrs[i][1]);
			hmuo.put(orgrs[i][0], orgrs[i][2]);
			hmbu.put(orgrs[i][1], orgrs[i][0]);
		}
	}

	protected boolean isExit(String key) {
		return allnodesName.contains(key);
	}

	public void addNode(String belongTo, String cn, String unid, HashMap map) {
		if (this.rootNodeName == null) {
			// The root is the unit that hmbu maps from an empty belongto value, that is, a unit
			// recorded without a parent.
			this.rootNodeName = (String) hmbu.get("");
		}
		/*
		 * 用数组保存 belong_to 关系（由 getStrOrgName 递归收集），
		 * 再从最后一个往前推出各级父节点
		 */
		String org_Name;
		String superiorId;
		String myId;
		alist = new ArrayList();
		// alist fills with belongTo, then its parent, grandparent and so on. For units C under B
		// under root A, alist is [C, B, A]. At i=1, B becomes a top-level node because its
		// superior is the root; at i=0, C becomes a child of B.
		getStrOrgName(belongTo);
		for (int i = alist.size() - 2; i >= 0; i--) {
			org_Name = "";
			superiorId = alist.get(i + 1).toString();
			myId = alist.get(i).toString();
			// If the superior unit has no name, org_Name stays empty instead of taking the unit's
			// name.
			if (hmuo.get(superiorId) == null
					|| hmuo.get(superiorId).toString().equals("")) {
				System.out.println("org_Name " +org_Name);
			} else {
				org_Name = (String) hmuo.get(myId);
			}
			// Nodes are keyed by organization name, so two units with the same name share one
			// node. A child finds its parent through the name of its parent unit in hmuo.
			if (!isExit(org_Name) && superiorId.equals(rootNodeName)) {
				Node n = new UserNode(org_Name, myId, "");
				allnodeObj.add(n);
				allnodesName.add(org_Name);
				allnodes.put(org_Name, n);
			} else if (!isExit(org_Name) && !superiorId.equals(rootNodeName)) {
				Node n = new UserNode(org_Name, myId, "");
				String uo = (String) hmuo.get(hmub.get(myId));
				Node parent = (Node) allnodes.get(uo);
				n.setParent(parent);
				parent.addChild(n);
				allnodesName.add(org_Name);
				allnodes.put(org_Name, n);
			}

		}
		/* 往最后的底层添加节点 */
		if (belongTo == null || alist.size()-1<1) {
			UserNode child = new UserNode(cn);			
			 
			    child.setUnid(unid);
				child.setAttributes(map);			 
			allnodeObj.add(child);
			if (!allnodesName.contains(cn)) {
				allnodesName.add(cn);
			}
			if (!allnodes.containsKey(cn)) {
				allnodes.put(cn, child);
			}

		} else {
			UserNode child = new UserNode(cn);			 
			    child.setUnid(unid);
				child.setAttributes(map);			 
			// Otherwise the leaf goes under the node named after belongTo's unit, which the loop
			// above has created.
			Node parent = (Node) allnodes.get(hmuo.get(alist.get(0)));
			child.setParent(parent);
			parent.addChild(child);
		}
	}

	ArrayList alist;

	private String getStrOrgName(String str) {
		// Recursion stops at a unit whose parent is missing or empty, which makes the topmost
		// ancestor the last element of alist.
		String belongto = (String) hmub.get(str);
		alist.add(str);
		if (belongto != null && !belongto.equals("")) {
			getStrOrgName(belongto);
		}
		return str;
	}

	/**
	 * Five-level overload. un names the root, un1 to un4 are the nested unit names, and the leaf
	 * is attached under the deepest non-empty level. The first non-null un becomes rootNodeName.
	 */
	public void addNode(String un, String un1, String un2, String un3,
			String un4, String cn, String unid, HashMap map) {
		if (this.rootNodeName == null) {
			if (un != null) {
				this.rootNodeName = un;
			}
		}

		if (un1 != null && !un1.equals("")) {
			if (!isExit(un1)) {
				Node n = new UserNode(un1);
				allnodeObj.add(n);
				allnodesName.add(un1);
				allnodes.put(un1, n);
			}

			if (un2 != null && !un2.equals("")) {
				// Keys join the names along the path with dots, for example "Sales.East", so
				// same-named units under different parents stay separate.
				if (!isExit(un1 + "." + un2)) {
					Node n = new UserNode(un2);
					Node parent = (Node) allnodes.get(un1);
					n.setParent(parent);
					parent.addChild(n);
					allnodesName.add(un1 + "." + un2);
					allnodes.put(un1 + "." + un2, n);
				}

				if (un3 != null && !un3.equals("")) {
					if (!isExit(un1 + "." + un2 + "." + un3)) {
						Node n = new UserNode(un3);
						Node parent = (Node) allnodes.get(un1 + "." + un2);
						n.setParent(parent);
						parent.addChild(n);
						allnodesName.add(un1 + "." + un2 + "." + un3);
						allnodes.put(un1 + "." + un2 + "." + un3, n);
					}

					if (un4 != null && !un4.equals("")) {
						if (!isExit(un1 + "." + un2 + "." + un3 + "." + un4)) {
							Node n = new UserNode(un4);
							Node parent = (Node) allnodes.get(un1 + "." + un2
									+ "." + un3);
							n.setParent(parent);
							parent.addChild(n);
							allnodesName.add(un1 + "." + un2 + "." + un3 + "."
									+ un4);
							allnodes.put(un1 + "." + un2 + "." + un3 + "." + un4, n);
						}

						UserNode c = new UserNode(cn);
						    c.setUnid(unid);
							c.setAttributes(map);
						
						// At depth four, if no node exists under the full path, the leaf falls
						// back to the node stored under rootNodeName.
						Node p = (Node) allnodes.get(un1 + "." + un2 + "." + un3
								+ "." + un4);
						if (p == null) {
							p = (Node) allnodes.get(this.rootNodeName);
						}
						c.setParent(p);
						p.addChild(c);
					} else {
						UserNode child = new UserNode(cn);
						child.setUnid(unid);
						child.setAttributes(map);						 
						Node parent = (Node) allnodes.get(un1 + "." + un2 + "."
								+ un3);
						child.setParent(parent);
						parent.addChild(child);
					}					
				} else {
					UserNode child = new UserNode(cn);					 
						child.setUnid(unid);
						child.setAttributes(map);					 
					Node parent = (Node) allnodes.get(un1 + "." + un2);
					child.setParent(parent);
					parent.addChild(child);
				}			
			} else {
				UserNode child = new UserNode(cn);			 
					child.setUnid(unid);
					child.setAttributes(map);				 
				Node parent = (Node) allnodes.get(un1);
				child.setParent(parent);
				parent.addChild(child);
			}
		} else {
			// With no first-level unit, the leaf itself becomes top-level.
			UserNode child = new UserNode(cn);
			child.setUnid(unid);
			child.setAttributes(map);
			allnodeObj.add(child);
			allnodesName.add(cn);
			allnodes.put(cn, child);
		}

	}

	private String getOrgUnitPart(String belongTo, int pos, int num) {
		String returnValue = null;
		if (belongTo == null || belongTo.equals("")) {
			return returnValue;
		}
		// Returns num segments joined by "/", ending pos segments before the last. For "a/b/c/d"
		// with pos 1 and num 2, the indexes 2 then 1 give "b/c". If it runs past the start, it
		// returns what it has gathered so far, or null.
		String[] belongTos = belongTo.split("/");
		for (int i = 0; i < num; i++) {
			if (belongTos.length - i - pos - 1 < 0) {
				return returnValue;
			}
			if (returnValue == null) {
				returnValue = belongTos[belongTos.length - i - pos - 1];
			} else {
				returnValue = belongTos[belongTos.length - i - pos - 1] + "/"
						+ returnValue;
			}
		}
		return returnValue;
	}
 

	/**
	 * 取得树形结构的xml<br>
	 * 
	 * @return xml
	 */
	public String getXml() {
		// The outer node has an empty value; the header node shows the root unit's name and uses
		// rootNodeName as its unid.
		Node root = new UserNode("");
		Node n = new UserNode((String) hmuo.get(rootNodeName),rootNodeName,"");//首部节点 
		for (Iterator it = allnodeObj.iterator(); it.hasNext();) {
			Node c = (Node) it.next();
			c.setParent(n);
			n.addChild(c);
		}
		n.setParent(root);
		root.addChild(n);
		tree=new Tree(root);
		return tree.buildResultXml(tree).toString();
	}
}
