/*
 * Bean for a page tree node: display text, id and whether it has children; isHasChildren follows
 * the boolean getter convention, so bean tools see a hasChildren property.
 */
package com.pelnetro.webutil;

/**
 * 页面树的节点
 */
public class TreeNode {
    private String text;
    private String id;
    private boolean hasChildren;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }
}
