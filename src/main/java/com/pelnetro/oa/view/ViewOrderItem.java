/*
 * Holds one sort key of a view's result set and writes it back as an orderItem element. A new item
 * sorts by create_time descending until the setters change it. ViewSAXParser overrides these
 * defaults only for attributes present in the XML.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.resource.XmlBuilder;

/**
 * <code>ViewOrderItem</code>视图结果集排序字段元素，XML配置中的 orderItem ，
 * ViewBuilder类会获取这个对象来构建Xml。
 *
 *
 */
public class ViewOrderItem implements XmlBuilder {

  public ViewOrderItem() {
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getOrder() {
    return order;
  }

  public void setOrder(String order) {
    this.order = order;
  }

  /**
   * With the defaults this gives <orderItem key="create_time" order="desc" />; a null key or order
   * leaves that attribute out.
   */
  public StringBuffer toStringBuffer() {
    StringBuffer sb = new StringBuffer();
    sb.append("<orderItem");
    if (getKey() != null) {
      sb.append(" key=\"");
      sb.append(getKey());
      sb.append("\"");
    }
    if (getOrder() != null) {
      sb.append(" order=\"");
      sb.append(getOrder());
      sb.append("\"");
    }
    sb.append(" />");
    return sb;
  }

  /**
   * Both getXml and toString build the text again from the current field values on each call.
   */
  public String toString() {
    return this.getXml().toString();
  }
  

  public StringBuffer getXml() {
    return this.toStringBuffer();
  }
  
  /**
   * 排序字段。
   */
  private String key = "create_time";

  /**
   * 排序方法。
   */
  private String order = "desc";

}
