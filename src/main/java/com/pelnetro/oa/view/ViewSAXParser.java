/*
 * Turns a view's XML configuration into a View object through SAX callbacks. Attributes of the
 * view element go straight into view-level fields. Attributes of column, dataSource and orderItem,
 * and the text of some child tags, are held in pending fields until the element closes. At that
 * point one ViewColumn, ViewDataSource or ViewOrderItem is built and the pending fields are reset.
 * A stack of open tag names tells which element the text belongs to. endDocument copies everything
 * into the View, so getView returns a complete object only after a whole document has been parsed.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.resource.SAXParserBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <code>ViewSAXParser</code>解析View的XML配置元素，结果是得到一个
 * View对象，使用
 * <pre>
 * ViewSAXParser vsp = new ViewSAXParser();
 * String xml = " xml source content ...";
 * vsp.parse(xml);
 * View view = vsp.getView();
 * </pre>
 * 得到结果对象。
 */
public class ViewSAXParser extends SAXParserBase {

    /**
     * Names of the currently open elements; the top is the innermost one, and characters and
     * endElement read it.
     */
    private Stack tags;

    /**
     * Starts a new View and new column, data source and sort lists for each document. The
     * view-level fields are not reset here, so on a reused parser they keep the values of the
     * previous parse until an attribute replaces them.
     */
    public void startDocument() throws SAXException {
        this.tags = new Stack();
        this.view = new View();
        this.columns = new ArrayList();
        this.viewDSources = new ArrayList();
        this.orderBy = new ArrayList();
    }

    public void startElement(final String uri, final String localName,
                             final String qName,
                             final Attributes attributes) throws SAXException {

        boolean bGetValue = false;

        // Each view attribute is taken only when present. Numeric ones go through
        // Integer.parseInt, so a non-numeric value throws NumberFormatException out of the parse.
        if (qName.equals("view")) {
            if (attributes.getValue("xid") != null) {
                this.unid = attributes.getValue("xid");
            }
            if (attributes.getValue("name") != null) {
                this.name = attributes.getValue("name");
            }
            if (attributes.getValue("alias") != null) {
                this.alias = attributes.getValue("alias");
            }
            if (attributes.getValue("viewType") != null) {
                this.viewType = Integer.parseInt(attributes.getValue("viewType"));
            }
            if (attributes.getValue("formIds") != null) {
                this.formId = attributes.getValue("formIds");
            }
            // Splits the stored formIds string on spaces; with no formIds value the list becomes
            // null and setView leaves the View's form ids untouched.
            this.formIds = transStringtoList(this.formId);
            if (attributes.getValue("appId") != null) {
                this.appId = attributes.getValue("appId");
            }
            if (attributes.getValue("actionIds") != null) {
                this.actionId = attributes.getValue("actionIds");
            }
            this.actionIds = transStringtoList(this.actionId);
            if (attributes.getValue("securityId") != null) {
                this.securityId = attributes.getValue("securityId");
            }
            if (attributes.getValue("countPerPage") != null) {
                this.countPerPage = Integer.parseInt(attributes.getValue(
                        "countPerPage"));
            }
            if (attributes.getValue("jndiName") != null) {
                this.jndiName = attributes.getValue("jndiName");
            }
            if (attributes.getValue("groupBy") != null) {
                this.groupby = attributes.getValue("groupBy");
            }
            this.groupBy = transStringtoList(this.groupby);

        } else if (qName.equals("column")) {
            if (attributes.getValue("name") != null) {
                this.columnName = attributes.getValue("name");
            }
            if (attributes.getValue("caption") != null) {
                this.caption = attributes.getValue("caption");
            }
            if (attributes.getValue("formatClass") != null) {
                this.formatClass = attributes.getValue("formatClass");
            }
            if (attributes.getValue("statistic") != null) {
                this.statistic = Integer.parseInt(attributes.getValue(
                        "statistic"));
            }
            if (attributes.getValue("width") != null) {
                this.width = Integer.parseInt(attributes.getValue("width"));
            }
            if (attributes.getValue("isCategory") != null) {
                this.isCategory = attributes.getValue("isCategory").equals(
                        "true");
            }
            // true maps to 0 and false to -1 without regard to case; any other value is parsed as
            // a number, so "1" gives 1 and "yes" throws NumberFormatException.
            if (attributes.getValue("viewCategory") != null) {
                bGetValue = false;
                if (attributes.getValue("viewCategory").equalsIgnoreCase(
                        "true")) {
                    this.viewCategory = 0;
                    bGetValue = true;
                }
                if (attributes.getValue("viewCategory").equalsIgnoreCase(
                        "false")) {
                    this.viewCategory = -1;
                    bGetValue = true;
                }
                if (!bGetValue) {
                    this.viewCategory = Integer.parseInt(attributes.getValue(
                            "viewCategory"));
                }
            }
            if (attributes.getValue("beginPos") != null) {
                this.beginPos = attributes.getValue("beginPos");
            }
            if (attributes.getValue("itemlength") != null) {
                this.itemLength = attributes.getValue("itemlength");
            }
            if (attributes.getValue("viewColumnFormula") != null) {
                this.viewColumnFormula = attributes.getValue(
                        "viewColumnFormula");
            }
            if (attributes.getValue("valueFormate") != null) {
                this.valueFormate = attributes.getValue("valueFormate");
            }

        } else if (qName.equals("dataSource")) {
            if (attributes.getValue("combineNextDSMethod") != null) {
                this.combineNextDSMethod = Integer.parseInt(attributes.getValue(
                        "combineNextDSMethod"));
            }
            if (attributes.getValue("switchOfCombine") != null) {
                this.switchOfCombine = Integer.parseInt(attributes.getValue(
                        "switchOfCombine"));
            }

        } else if (qName.equals("condition")) {
            if (attributes.getValue("conditionType") != null) {
                this.conditionType = Integer.parseInt(attributes.getValue(
                        "conditionType"));
            }

        } else if (qName.equals("orderItem")) {
            if (attributes.getValue("key") != null) {
                this.key = attributes.getValue("key");
            }
            if (attributes.getValue("order") != null) {
                this.order = attributes.getValue("order");
            }

        }
        //将节点标签压入堆栈
        this.tags.push(qName);

    }

    /**
     * SAX may deliver the text of one element in several calls, so matching text is appended to
     * tmpValue until that element ends. Text directly inside any other element is ignored.
     */
    public void characters(final char[] chars, final int start,
                           final int length) throws SAXException {
        //取得当前标签
        String tag = (String) this.tags.peek();
        //如果是 itemName、compare、inputSql、itemAlias 或 condition 标签，则累积文本值。
        if (tag.equals("itemName") || tag.equals("compare") ||
            tag.equals("inputSql") || tag.equals("itemAlias") ||
            tag.equals("condition")) {
            String str = new String(chars, start, length);
            if (this.tmpValue != null) {
                this.tmpValue += str;
            } else {
                this.tmpValue = str;
            }
        }
    }

    public void endElement(final String uri, final String localName,
                           final String qName) throws SAXException {
        //如果当前标签的属性值分别设置对象的属性
        String tag = (String) this.tags.peek();
        // The value collected for the element that is closing is stored in its pending field.
        // tmpValue is then cleared so the next element starts with empty text.
        if (tag.equals("itemName")) {
            this.itemName = this.tmpValue;
        } else if (tag.equals("compare")) {
            this.compare = this.tmpValue;
        } else if (tag.equals("condition")) {
            this.condition = this.tmpValue;
        }

        if (tag.equals("inputSql")) {
            this.inputSql = this.tmpValue;
        }
        if (tag.equals("itemAlias")) {
            this.itemAlias = this.tmpValue;
        }
        //清空 tmpValue;
        this.tmpValue = null;
        //取出最后一个标签
        this.tags.pop();
        //如果是column标签结束，则将column对象放入容器中
        if (qName.equals("column")) {
            // The pop comes first, so the pending values of a closing column, dataSource or
            // orderItem are turned into an object only after its own tag has left the stack.
            this.addColumnToContainer();
            //如果是 dataSource 标签结束，则将dataSource对象放入容器中
        } else if (qName.equals("dataSource")) {
            this.addDataSourceToContainer();
            //如果是 orderItem 标签结束，则将orderItem对象放入容器中
        } else if (qName.equals("orderItem")) {
            this.addOrderItemToContainer();
        }
    }

    /**
     * The View receives its field values only here, at the end of the document.
     */
    public void endDocument() throws SAXException {
        this.setView();
    }

    /**
     * 将column对象放入容器中。
     */
    private void addColumnToContainer() {
        // Each pending value is copied and then reset to its start value, so a later column does
        // not inherit attributes it leaves out. For example, isCategory goes back to false,
        // viewCategory to -1, and beginPos and the length to "0".
        ViewColumn vc = new ViewColumn();
        if (this.caption != null) {
            vc.setCaption(this.caption);
            this.caption = null;
        }
        vc.setCategory(this.isCategory);
        this.isCategory = false;
        vc.setViewCategory(this.viewCategory);
        this.viewCategory = -1;
        vc.setBeginPos(this.beginPos);
        this.beginPos = "0";
        vc.setLength(this.itemLength);
        this.itemLength = "0";
        if (this.formatClass != null) {
            vc.setFormatClass(this.formatClass);
            this.formatClass = null;
        }
        if (this.columnName != null) {
            vc.setName(this.columnName);
            this.columnName = null;
        }
        vc.setStatistic(this.statistic);
        this.statistic = 0;
        vc.setWidth(this.width);
        this.width = 0;
        vc.setViewColumnFormula(this.viewColumnFormula);
        this.viewColumnFormula = null;
        vc.setValueFormate(this.valueFormate);
        this.valueFormate = null;
        this.columns.add(vc);
    }

    /**
     * 将dataSource对象放入容器中。
     */
    private void addDataSourceToContainer() {
        ViewDataSource vds = new ViewDataSource();
        vds.setCombineNextDSMethod(this.combineNextDSMethod);
        // Before the first data source these int fields hold Java's default 0; after each one they
        // are set to these named constants.
        this.combineNextDSMethod = ViewDataSource.COMBINE_NEXT_DS_AND;
        vds.setSwitchOfCombine(this.switchOfCombine);
        this.switchOfCombine = ViewDataSource.COMBINE_OF_SWITCH_DEFAULT;
        if (this.compare != null) {
            vds.setCompare(this.compare);
            this.compare = null;
        }
        if (this.condition != null) {
            vds.setCondition(this.condition);
            this.condition = null;
        }
        vds.setConditionType(this.conditionType);
        this.conditionType = ViewDataSource.CONDITION_TYPE_CONST;
        if (this.itemName != null) {
            vds.setItemName(this.itemName);
            this.itemName = null;
        }
        if (this.itemAlias != null) {
            vds.setItemAlias(this.itemAlias);
            this.itemAlias = null;
        }
        this.viewDSources.add(vds);
    }

    /**
     * 将orderItem对象放入容器中。
     */
    private void addOrderItemToContainer() {
        // A missing key or order keeps ViewOrderItem's own default, create_time or desc.
        ViewOrderItem voi = new ViewOrderItem();
        if (this.key != null) {
            voi.setKey(this.key);
            this.key = null;
        }
        if (this.order != null) {
            voi.setOrder(this.order);
            this.order = null;
        }
        this.orderBy.add(voi);
    }

    /**
     * 将以空格分割的字符串转化为List类型
     */
    private List transStringtoList(final String args) {
        // Null or empty input gives null, not an empty list, which callers read as "not set".
        if (args == null || args.equals("")) {
            return null;
        }
        String[] array = null;
        // Splits on each single space: "f1 f2" gives [f1, f2], while "f1  f2" gives [f1, , f2]
        // with an empty entry. The result of Arrays.asList has a fixed size.
        array = args.split(" ");
        return Arrays.asList(array);
    }

    /**
     * Only non-null values overwrite the View. View type, page size and the three lists are always
     * set, so a document without columns leaves the View with empty lists.
     */
    private void setView() {
        if (this.actionIds != null) {
            this.view.setActionIds(this.actionIds);
        }
        if (this.alias != null) {
            this.view.setAlias(this.alias);
        }
        if (this.appId != null) {
            this.view.setAppId(this.appId);
        }
        this.view.setViewType(this.viewType);
        this.view.setColumns(this.columns);
        this.view.setCountPerPage(this.countPerPage);
        if (this.groupBy != null) {
            this.view.setGroupBy(this.groupBy);
        }
        if (this.formIds != null) {
            this.view.setFormIds(this.formIds);
        }
        if (this.name != null) {
            this.view.setName(this.name);
        }
        if (this.securityId != null) {
            this.view.setSecurityId(this.securityId);
        }
        if (this.unid != null) {
            this.view.setUnid(this.unid);
        }
        this.view.setViewDSources(this.viewDSources);
        this.view.setOrderBy(this.orderBy);
        if (this.inputSql != null) {
            this.view.setInputSql(this.inputSql);
        }
        if (this.jndiName != null) {
            this.view.setJndiName(this.jndiName);
        }
    }

    public View getView() {
        return this.view;
    }

    public ViewSAXParser() {
    }

    private View view;
    private String unid;
    private String name;
    private String alias;
    private int viewType = View.VIEW_TYPE_COMMON;
    private List formIds;
    private String formId;
    private String appId;
    private List actionIds;
    private String actionId;
    private String securityId;
    /**
     * Page size used when the view element has no countPerPage attribute.
     */
    private int countPerPage = 20;
    private List groupBy;
    private String groupby;
    private List columns;
    private List viewDSources;
    private List orderBy;
    private String inputSql;
    private boolean inputSqlFlag = false;

    /**
     * <code> </code>字段中间值存储（String 型）。
     */
    private String tmpValue = null;

    /**
     * <code> </code>栏目名称。
     */
    private String columnName;

    /**
     * <code> </code>标题。
     */
    private String caption;

    /**
     * <code> </code>格式化类的路径和名称。
     */
    private String formatClass;

    /**
     * <code> </code>0：不做统计 1：数值求和
     * 2：数值求平均
     *
     * 3：求最大
     *
     * 4：求最小
     * 5：正常统计
     */
    private int statistic = 0;

    /**
     * <code> </code>列宽。
     */
    private int width;

    /**
     * <code> </code>是否是分类字段。
     */
    private boolean isCategory = false;

    /**
     * <code> </code>注明该字段分类显示
     * 0：默认升序排列
     * 1：按用户拖拽排序
     * -1：不按分类显示*/

    private int viewCategory = -1;

    /**
     * <code> </code>显示起始位
     */
    private String beginPos = "0";

    /**
     * <code> </code>显示长度
     */
    private String itemLength = "0";

    /**
     * <code> </code>视图公式
     */
    private String viewColumnFormula;

    /**
     * <code> </code>值格式化
     */
    private String valueFormate;

    /**
     * Text of the itemName, itemAlias, compare and condition tags, held until the enclosing
     * dataSource closes.
     */
    private String itemName;
    private String itemAlias;
    private String compare;
    private String condition;
    private int conditionType;

    /**
     * Pending dataSource attributes, copied by addDataSourceToContainer and then reset to the
     * ViewDataSource constants.
     */
    private int combineNextDSMethod;
    private int switchOfCombine;

    private String jndiName;

    /**
     * Pending orderItem attributes; null means the ViewOrderItem default is kept.
     */
    private String key;
    private String order;

}
