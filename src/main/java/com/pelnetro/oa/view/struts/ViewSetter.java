/*
 * Builds or refreshes a view definition from an HTTP form submission for a resource whose type is
 * "view". The single method first fetches the existing view from the "view" resource cache by the
 * form's object id, or creates a new one with that id. It then copies the scalar settings from
 * request parameters and rebuilds the column, data-source and ordering lists from parallel
 * multi-valued parameters. The populated view is returned to the caller and is not written back to
 * the cache here.
 */
package com.pelnetro.oa.view.struts;

import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.struts.CommonForm;
import com.pelnetro.oa.resource.struts.ResourceSetter;
import com.pelnetro.oa.view.View;
import com.pelnetro.oa.view.ViewColumn;
import com.pelnetro.oa.view.ViewDataSource;
import com.pelnetro.oa.view.ViewOrderItem;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Implements the resource setter contract so the view editor can turn submitted form fields into a
 * View object.
 */
public class ViewSetter implements ResourceSetter {

    /**
     * Rejects any form whose type is not exactly "view" before touching the cache. The unchecked
     * warnings come from the raw List instances built below. Unparsable numeric parameters surface
     * as NumberFormatException rather than ResourceException.
     */
    @SuppressWarnings("unchecked")
    public Resource set(HttpServletRequest request, CommonForm form) throws ResourceException {
        if (form.getOt() == null || !form.getOt().equals("view")) {
            throw new ResourceException("资源类型为null或者类型不为role");
        }

        View v = (View) ResourceContext.newInstance().getResourceCache("view").getResource(form.getOid());

        // A cache miss is treated as creating a new view, keyed by the submitted object id.
        if (v == null) {
            v = new View();
            v.setUnid(form.getOid());
        }
        String create_user = request.getParameter("createuser");
        String create_dept = request.getParameter("createdept");
        String viewName = request.getParameter("view_name");
        String alias = request.getParameter("alias");
        String viewType = request.getParameter("viewType");
        String formIds = request.getParameter("formIds");
        String appId = request.getParameter("appId");
        String actionIds = request.getParameter("actionIds");
        String securityId = request.getParameter("securityId");
        String countPerPage = request.getParameter("countPerPage");
        String groupBy = request.getParameter("groupBy");
        String inputSql = request.getParameter("inputSql");
        String jndi = request.getParameter("jndiName");
        v.setJndiName(jndi);
        v.setName(viewName);
        v.setAlias(alias);
        v.setCreateUser(create_user);
        v.setCreateDept(create_dept);

        // A blank or missing viewType leaves the view's previous type in place, unlike the list
        // fields, which are cleared to null when blank.
        if (viewType != null && !viewType.equals("")) {
            v.setViewType(Integer.parseInt(viewType));
        }

        if (formIds != null && !formIds.equals("")) {
            List lstFormIds = new ArrayList();
            // The regex splits on every single comma or space, so "f1, f2" yields "f1", "", "f2".
            // Trailing empty pieces are dropped by String.split.
            String[] saFormIds = formIds.split("[, ]");
            for (int i = 0; i < saFormIds.length; i++) {
                lstFormIds.add(saFormIds[i]);
            }
            v.setFormIds(lstFormIds);
        } else {
            v.setFormIds(null);
        }

        // Blank ids are stored as null, so an empty string never reaches the view.
        if (appId != null && !appId.equals("")) {
            v.setAppId(appId);
        } else {
            v.setAppId(null);
        }


        if (actionIds != null && !actionIds.equals("")) {
            List lstActionIds = new ArrayList();
            String[] saActionIds = actionIds.split("[, ]");
            for (int i = 0; i < saActionIds.length; i++) {
                lstActionIds.add(saActionIds[i]);
            }
            v.setActionIds(lstActionIds);
        } else {
            v.setActionIds(null);
        }


        if (securityId != null && !securityId.equals("")) {
            v.setSecurityId(securityId);
        } else {
            v.setSecurityId(null);
        }

        // The reverse, trim, reverse steps strip surrounding whitespace, so " 20 " becomes "20"
        // before parsing. A value that is blank after trimming keeps the earlier page size.
        if (countPerPage != null) {
            countPerPage = countPerPage.trim();
            StringBuffer sb = new StringBuffer(countPerPage);
            sb = sb.reverse();
            countPerPage = sb.toString().trim();
            sb = new StringBuffer(countPerPage);
            countPerPage = sb.reverse().toString();
            if (!countPerPage.equals("")) {
                v.setCountPerPage(Integer.parseInt(countPerPage));
            }
        }


        if (groupBy != null && !groupBy.equals("")) {
            List lstGroupBy = new ArrayList();
            String[] saGroupBy = groupBy.split("[, ]");
            for (int i = 0; i < saGroupBy.length; i++) {
                lstGroupBy.add(saGroupBy[i]);
            }
            v.setGroupBy(lstGroupBy);
        } else {
            v.setGroupBy(null);
        }


        // The SQL is checked after trimming but stored untrimmed, so whitespace-only input becomes
        // null while real SQL keeps its spacing.
        if (inputSql != null && !inputSql.trim().equals("")) {
            v.setInputSql(inputSql);
        } else {
            v.setInputSql(null);
        }

//------------------------------------------------------------------------
//        --------------------处理列-------------------
//------------------------------------------------------------------------

        String[] caption = request.getParameterValues("caption");
        String[] category = request.getParameterValues("category");
        String[] formatClass = request.getParameterValues("formatClass");
        String[] name = request.getParameterValues("name");
        String[] width = request.getParameterValues("width");
        String[] statistic = request.getParameterValues("statistic");
        String[] viewCategory = request.getParameterValues("viewCategory");
        String[] beginPos = request.getParameterValues("beginPos");
        String[] lengths = request.getParameterValues("itemlength");
        String[] viewColumnFormula = request.getParameterValues("viewColumnFormula");
        String[] valueFormate = request.getParameterValues("valueFormate");

        // Column fields arrive as parallel arrays indexed like name. Each of the other arrays must
        // have at least as many entries, or indexing throws. Category is true only for a
        // case-insensitive "true".
        if (name != null) {
            List columns = new ArrayList();
            for (int i = 0; i < name.length; i++) {
                ViewColumn vc = new ViewColumn();
                vc.setCaption(caption[i]);
                vc.setCategory(category[i].equalsIgnoreCase("true"));
                vc.setViewCategory(Integer.parseInt(viewCategory[i]));

                // Begin position and length are stored as raw strings only when non-blank, so
                // blank inputs leave the new column's defaults.
                if (beginPos[i] != null && !beginPos[i].trim().equalsIgnoreCase("")) {
                    vc.setBeginPos(beginPos[i]);
                }

                if (lengths[i] != null && !lengths[i].trim().equalsIgnoreCase("")) {
                    vc.setLength(lengths[i]);
                }

                if (formatClass[i] != null) {
                    vc.setFormatClass(formatClass[i]);
                }

                vc.setName(name[i]);
                vc.setStatistic(Integer.parseInt(statistic[i]));

                // Width uses the same whitespace stripping as the page size, so "120 " parses to
                // 120. Blank width leaves the column default.
                if (width[i] != null && !width[i].trim().equals("")) {
                    String s = width[i].trim();
                    StringBuffer sb = new StringBuffer(s);
                    s = sb.reverse().toString();
                    s = s.trim();
                    sb = new StringBuffer(s);
                    s = sb.reverse().toString();
                    vc.setWidth(Integer.parseInt(s));
                }
                if (viewColumnFormula[i] != null) {
                    vc.setViewColumnFormula(viewColumnFormula[i]);
                }

                if (valueFormate[i] != null) {
                    vc.setValueFormate(valueFormate[i]);
                }

                columns.add(vc);
            }
            // The column list is rebuilt from scratch on every submit. Without any name parameter,
            // the columns are set to null.
            v.setColumns(columns);
        } else {
            v.setColumns(null);
        }


//--------------------处理数据源-------------------      

        String[] combineNextDSMethod = request.getParameterValues("combineNextDSMethod");
        String[] compare = request.getParameterValues("compare");
        String[] condition = request.getParameterValues("condition");
        String[] conditionType = request.getParameterValues("conditionType");
        String[] itemName = request.getParameterValues("itemName");
        String[] switchofcombine = request.getParameterValues("switchOfCombine");

        // Data-source rows are also parallel arrays driven by itemName, and four of the fields are
        // parsed as integers.
        if (itemName != null) {
            List viewDSources = new ArrayList();
            for (int i = 0; i < itemName.length; i++) {
                ViewDataSource vds = new ViewDataSource();
                vds.setCombineNextDSMethod(Integer.parseInt(combineNextDSMethod[i]));
                vds.setCompare(compare[i]);

                vds.setCondition(condition[i]);
                vds.setConditionType(Integer.parseInt(conditionType[i]));

                vds.setSwitchOfCombine(Integer.parseInt(switchofcombine[i]));

                // An item written as "title/t" splits at the first slash into name "title" and
                // alias "t". Without a slash, the name doubles as the alias.
                if (itemName[i].indexOf("/") < 0) {
                    vds.setItemName(itemName[i]);
                    vds.setItemAlias(itemName[i]);
                } else {
                    vds.setItemName(itemName[i].substring(0, itemName[i].indexOf("/")));
                    vds.setItemAlias(itemName[i].substring(itemName[i].indexOf("/") + 1));
                }
                viewDSources.add(vds);
            }
            v.setViewDSources(viewDSources);
        } else {
            v.setViewDSources(null);
        }


//         --------------------处理排序-------------------  

        String[] key = request.getParameterValues("key");
        String[] order = request.getParameterValues("order");

        // Order items pair key[i] with order[i]. The order array must be at least as long as key.
        if (key != null) {
            List orderBy = new ArrayList();
            for (int i = 0; i < key.length; i++) {
                ViewOrderItem voi = new ViewOrderItem();
                voi.setKey(key[i]);
                voi.setOrder(order[i]);
                orderBy.add(voi);
            }
            v.setOrderBy(orderBy);
        } else {
            v.setOrderBy(null);
        }

        return v;
    }
}
