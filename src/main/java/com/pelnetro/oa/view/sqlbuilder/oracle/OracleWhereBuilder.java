package com.pelnetro.oa.view.sqlbuilder.oracle;

import com.pelnetro.oa.interaction.Interaction;
import com.pelnetro.oa.interaction.InteractionFactory;
import com.pelnetro.oa.interaction.InteractionFactoryManager;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.permission.document.DataViewer;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.oa.user.User;
import com.pelnetro.oa.view.Condition;
import com.pelnetro.oa.view.SpecialViewConditionFactory;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewDataSource;
import com.pelnetro.oa.view.sqlbuilder.Operator;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于构建view生成最终sql查询语句中where部分的表达式
 */
public class OracleWhereBuilder {

    protected static final Log LOG = LogFactory.getLog(OracleSQLQueryBuilderAbstract.class);

    private View view = null;

    private Session session;

    private String itemTbl;

    /**
     * docTbl is not set by the constructor. Callers set it with setDocTbl before buildWhere or
     * permissionCondition, since both write it straight into the SQL.
     */
    private String docTbl;

    private OracleWhereBuilder() {

    }

    public OracleWhereBuilder(View view, Session session, String itemTbl) {
        this.view = view;
        this.session = session;
        this.itemTbl = itemTbl;
    }

    /**
     * 建立查询的Where部分
     * 
     */
    public String buildWhere() {

        String viewWhere = "";
        int viewtype = view.getViewType();
        List dataSource = view.getViewDSources();
        StringBuffer whereBuffer = new StringBuffer();

        String defautWhere = new StringBuffer("(\r\n").append(docTbl).append(".unid=").append(itemTbl).append(".punid AND ").append(
            docTbl).append(".unid=udi_flowdatas.punid ) \r\n").toString();

        // Every type from VIEW_TYPE_TODO to VIEW_TYPE_DELETED gets the join plus the special-view
        // condition only. Data sources, the extra condition and delete_flag are not applied to
        // these types.
        if (viewtype >= View.VIEW_TYPE_TODO && viewtype <= View.VIEW_TYPE_DELETED) {
            whereBuffer.append(new StringBuffer("WHERE ").append(defautWhere).toString());
            whereBuffer.append("AND ");

            whereBuffer.append(SpecialViewConditionFactory.getCondition(view, session).toString());
            return whereBuffer.toString();

        }

        // Inherent table and form views come in here even when they have no data sources.
        if ((dataSource != null && !dataSource.isEmpty()) || viewtype == View.VIEW_TYPE_INHERENT_TABLE || viewtype == View.VIEW_TYPE_INHERENT_FORM) {

            StringBuffer conditionBuffer = buildCondition();

            // Inherent table and form views use only their own conditions. They get no join, no
            // permission filter and no delete_flag test.
            if (viewtype == View.VIEW_TYPE_INHERENT_TABLE) {
                if (conditionBuffer != null && !conditionBuffer.toString().equals("")) {
                    whereBuffer.append(conditionBuffer);
                }
            } else if (viewtype == View.VIEW_TYPE_INHERENT_FORM) {
                if (conditionBuffer != null && !conditionBuffer.toString().equals("")) {
                    whereBuffer.append(conditionBuffer);
                }
            } else {
                // Ordinary views get the join, then the data-source conditions in parentheses,
                // then the permission filter for permission views, then only undeleted rows.
                whereBuffer.append(defautWhere);
                whereBuffer.append("AND ");
                whereBuffer.append("(");
                whereBuffer.append(conditionBuffer);
                whereBuffer.append(")  \r\n");
                if (viewtype == View.VIEW_TYPE_PERMISSION) {
                    StringBuffer permissionBuffer = permissionCondition();

                    // The permission text is appended with no connector of its own. It must start
                    // with its own AND or be empty.
                    whereBuffer.append(permissionBuffer);
                }

                whereBuffer.append("AND delete_flag='n' \r\n");
            }
            viewWhere = whereBuffer.toString();

            // The extra condition is ANDed onto whatever was built: A and X become ((A) and (X)).
            // If nothing was built, X stands alone.
            if (view.getExtraCondition() != null && !view.getExtraCondition().trim().equals("")) {

                if (viewWhere != null && !viewWhere.trim().equals("")) {
                    viewWhere = new StringBuffer("((").append(viewWhere).append(") and (").append(view.getExtraCondition()).append("))")
                        .toString();
                } else {
                    viewWhere = view.getExtraCondition();
                }

            }
            // WHERE is added only when some text remains. An inherent view with no conditions and
            // no extra condition returns an empty string.
            if (viewWhere != null && !viewWhere.trim().equals("")) {
                viewWhere = new StringBuffer("WHERE ").append(viewWhere).toString();
            }
            return viewWhere;
        } else {
            // With no data sources the clause holds only the join, the permission filter and the
            // delete flag.
            whereBuffer.append(new StringBuffer("WHERE ").append(defautWhere).toString());
            if (viewtype == View.VIEW_TYPE_PERMISSION) {
                whereBuffer.append(permissionCondition());
            }
            whereBuffer.append("AND delete_flag='n'\r\n");
            return whereBuffer.toString();
        }
    }

    /**
     * Builds the combined condition from the view's data sources.
     */
    private StringBuffer buildCondition() {
        List dataSource = view.getViewDSources();
        StringBuffer conditionBuffer = new StringBuffer();
        // This counts the parentheses opened by switch-open flags. A close flag adds ")" only
        // while one is open.
        int switchCount = 0;
        for (int i = 0; i < dataSource.size(); i++) {
            ViewDataSource vds = (ViewDataSource) dataSource.get(i);
            // switch判断
            if (vds.getSwitchOfCombine() == ViewDataSource.COMBINE_OF_SWITCH_OPEN) {
                conditionBuffer.append(" (");
                switchCount++;
            }

            // compare is stored as text and must be numeric, or parseInt throws.
            int compare = Integer.parseInt(vds.getCompare());
            if (vds.getCondition() == null) {
                // A null condition is written back as "" on the view's own data source.
                // makeCondition and split therefore always get a string.
                vds.setCondition("");
            }
            String conditionValue = makeCondition(vds.getCondition(), compare, vds.getConditionType());
            // A value with more than one piece after the split becomes an OR group. A single piece
            // becomes a plain comparison.
            String spliter = getSpliter(conditionValue, compare);

            String[] cnd = conditionValue.split(spliter);

            if (cnd.length > 1) {
                conditionValue = mutilConditionValue(vds, cnd, spliter).toString();
            } else {
                conditionValue = singleConditionValue(vds, conditionValue).toString();
            }
            conditionBuffer.append(conditionValue);

            if (vds.getSwitchOfCombine() == ViewDataSource.COMBINE_OF_SWITCH_CLOSE && switchCount > 0) {
                conditionBuffer.append(") ");
                switchCount--;
            }
            // Every data source except the last is followed by its operator toward the next. The
            // last one's operator is ignored.
            if (i != dataSource.size() - 1) {
                conditionBuffer.append(Operator.makeCombineNextDSMethod(vds.getCombineNextDSMethod()));
            }
            conditionBuffer.append("\r\n");
        }

        return conditionBuffer;
    }

    /**
     * GTEQ and LTEQ always split on commas, so spaces inside their values are kept. Other compares
     * split on spaces unless the value holds a comma.
     */
    private String getSpliter(String conditions, int compare) {
        String spliter = null;
        if (compare == Condition.COMPARE_GTEQ || compare == Condition.COMPARE_LTEQ) {
            spliter = ",";
        } else {
            spliter = " ";
            if (conditions != null && conditions.indexOf(",") > -1) {
                spliter = ",";
            }
        }
        return spliter;
    }

    public String formatConditions(String conditionValue, int compare, int conditionType) {

        // Runs of spaces shrink to one, so "a    b" ends as "a b".
        while (conditionValue.indexOf("  ") > -1) {
            conditionValue = conditionValue.replaceFirst("  ", " ");
        }

        // A table-column value stays a bare expression; a contains compare wraps it as
        // '%'||x||'%'. Any other type gets % on both sides for contains and is then put in single
        // quotes, so x becomes '%x%'.
        switch (conditionType) {
            case ViewDataSource.CONDITION_TYPE_TABLE_COLUMN: {
                if (compare == Condition.COMPARE_CONTAIN || compare == Condition.COMPARE_NOT_CONTAIN) {
                    conditionValue = new StringBuffer("'%'||").append(conditionValue).append("||'%'").toString();
                }
                break;
            }
            default: {
                if (compare == Condition.COMPARE_CONTAIN || compare == Condition.COMPARE_NOT_CONTAIN) {
                    conditionValue = new StringBuffer("%").append(conditionValue).append("%").toString();
                }

                // IN values are not quoted: "1;2" becomes (1,2).
                if (compare == Condition.COMPARE_IN) {
                    conditionValue = conditionValue.replaceAll(";", ",");
                    conditionValue = new StringBuffer("(").append(conditionValue).append(")").toString();
                } else if (conditionType != ViewDataSource.CONDITION_TYPE_TABLE_COLUMN) {
                    conditionValue = new StringBuffer("'").append(conditionValue).append("'").toString();
                }
            }
        }

        return conditionValue;
    }

    /**
     * The output is the item name, the operator, then the formatted value. NULL and NOT NULL take
     * no value.
     */
    private StringBuffer singleConditionValue(ViewDataSource vds, String conditionValue) {
        StringBuffer buf = new StringBuffer();
        int compare = Integer.parseInt(vds.getCompare());

        buf.append(vds.getItemName());
        buf.append(Operator.makeCompare(compare));
        if (Condition.COMPARE_NULL != compare && Condition.COMPARE_NOT_NULL != compare) {
            buf.append(formatConditions(conditionValue, compare, vds.getConditionType()));
        }

        return buf;
    }

    /**
     * Both sides are wrapped in the separator, so "a,b" gives (','||item||','<op>',a,' OR
     * ','||item||','<op>',b,'). With contains, a then matches only as a whole element of a comma
     * list in the item.
     */
    private StringBuffer mutilConditionValue(ViewDataSource vds, String[] cnd, String spliter) {
        StringBuffer buf = new StringBuffer();
        String itemName = vds.getItemName();
        int compare = Integer.parseInt(vds.getCompare());

        boolean hasAdded = false;
        // 逐个处理
        buf.append("(");
        for (int count = 0; count < cnd.length; count++) {
            // Empty pieces, as from "a,,b", are skipped. hasAdded puts OR only between terms that
            // were written.
            if (cnd[count].equalsIgnoreCase(spliter) || cnd[count].equalsIgnoreCase("")) {
                continue;
            }
            if (hasAdded) {
                buf.append(" OR ");
            }
            hasAdded = true;

            if (Condition.COMPARE_NULL == compare || Condition.COMPARE_NOT_NULL == compare) {
                buf.append(itemName).append(Operator.makeCompare(compare));
            } else {
                buf.append(new StringBuffer("'").append(spliter).append("'||").append(itemName).append("||'").append(spliter).append("'").toString());
                buf.append(Operator.makeCompare(compare));
                buf.append(formatConditions(new StringBuffer(spliter).append(cnd[count]).append(spliter).toString(), compare, vds
                    .getConditionType()));
            }
        }
        buf.append(")");
        return buf;
    }

    /**
     * For a class-type condition, the condition is an interaction resource id, and the
     * interaction's result becomes the value. If the resource or the interaction fails, the raw
     * condition is used. A null result becomes "".
     */
    public String makeCondition(String condition, int compare, int conditionType) {
        String ret = "''";

        switch (conditionType) {
        
            case ViewDataSource.CONDITION_TYPE_CLASS:
                try {
                    ResourceContext rc = ResourceContext.newInstance();
                    ResourceCache rcache = rc.getResourceCache("interaction");
                    InteractionResource ir = (InteractionResource) rcache.getResource(condition);
                    InteractionFactory ifactory = InteractionFactoryManager.getInteractionFactory(ir.getInteractionFactory());
                    Interaction interaction = ifactory.produce(view, session, ir);
                    interaction.doInteract();
                    // The interaction's result must be a String, or this cast throws.
                    ret = (String) interaction.fetchResult();// 取得交互返回的结果。
                } catch (ResourceException e) {
                    LOG.error(e);
                    ret = condition;
                } catch (InteractionException ie) {
                    LOG.error(ie);
                    ret = condition;
                }
                break;
            default:
                ret = condition;
        }
        if(ret == null){
            ret = "";
        }
        return ret;
    }

    /**
     * This is empty when there is no user or the view has no appId. Otherwise it is DataViewer's
     * condition for the app, built against docTbl.
     */
    public StringBuffer permissionCondition() {
        StringBuffer sb = new StringBuffer();
        String appid = view.getAppId();
        User user = (User) session.getUser();

        DataViewer dv = new DataViewer();

        if (user != null && appid != null && !appid.equals("")) {
            dv.setDocTbl(docTbl);
            StringBuffer psb = dv.getDocumentCondition(appid, session);
            sb.append(psb);
        }
        return sb;
    }

    public String getDocTbl() {
        return docTbl;
    }

    public void setDocTbl(String docTbl) {
        this.docTbl = docTbl;
    }

}
