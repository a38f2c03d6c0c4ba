/*
 * Builds nested XML from a root Node by recursion, placing each child's XML inside its parent's
 * element.
 */
package com.pelnetro.tree;

import java.util.Iterator;

/**
 * 以根节点表示的树
 */
public class Tree {
    private Node root;

    public Tree(Node root) {
        this.root = root;
    }

    /**
     * 返回树的xml：子节点的xml嵌在父节点的元素之中
     */
    public StringBuffer buildResultXml(Tree tree) {
        // Uses the root of the tree passed in, not the root of this one.
        return buildNodeXml(tree.root);
    }

    private StringBuffer buildNodeXml(Node node) {
        String own = node.buildResultXml().toString().trim();
        // A leaf node, or a node whose XML is not self-closing, is returned without its children.
        if (node.getChildren().isEmpty() || !own.endsWith("/>")) {
            return new StringBuffer(own);
        }
        // The tag name runs from after the opening bracket to the first space, slash or closing
        // bracket: <dept id="1"/> gives dept, is reopened as <dept id="1"> and is closed with
        // </dept>.
        String tag = own.substring(1).split("[\\s/>]")[0];
        StringBuffer sb = new StringBuffer(own.substring(0, own.length() - 2)).append(">");
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            sb.append(buildNodeXml((Node) it.next()));
        }
        return sb.append("</").append(tag).append(">");
    }
}
