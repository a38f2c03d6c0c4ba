/*
 * Tree node contract; Tree uses getChildren and buildResultXml to nest each node's XML inside its
 * parent's.
 */
package com.pelnetro.tree;

import java.util.Collection;

/**
 * 树的节点
 */
public interface Node {

    public void setParent(Node parent);

    public void addChild(Node child);

    public Collection getChildren();

    /**
     * 节点自身的xml
     */
    public StringBuffer buildResultXml();
}
