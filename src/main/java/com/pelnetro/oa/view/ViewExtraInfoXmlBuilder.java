/*
 * Builds the XML option lists that a view's configuration page shows as drag-and-drop sources.
 * There is one list each for form items, flow metadata columns, common document fields, view
 * formulas, a fixed special column and database table columns. Every public getter works on its
 * own from the View given to the constructor and returns a fresh StringBuffer. Form, item,
 * platform and interaction data come from the resource caches of ResourceContext. Most getters
 * catch lookup failures and return whatever text was built so far, so a caller can get an empty or
 * partly built list rather than an exception.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.common.Flow;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.item.Item;
import com.pelnetro.oa.item.Items;
import com.pelnetro.oa.item.db.UDITableWrapper;
import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.admin.NoResourceException;
import com.pelnetro.oa.resource.admin.NoResourceViewConfigException;
import com.pelnetro.oa.resource.admin.ResourceViewData;
import com.pelnetro.oa.resource.admin.ResourceViewDataFactory;
import com.pelnetro.oa.view.sqlbuilder.TableInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>ViewExtraInfoXmlBuilder</code>VIEW额外的提示信息。
 *
 * <p>这个类只有在View的配置页面才需要调用，用来提供拖拽附加信息，根据实际情况决定是否调用。</p>
 *
 *
 */
class ViewExtraInfoXmlBuilder {
	/**
	 * View对象。
	 */
	private View view;

    /**
     * Table names taken from the view's form ids; getTableColumnXML refills it on each call and
     * nothing else reads it.
     */
    private List tables = null;


    /**
     * 构建。
     * @param view View对象
     */
	public ViewExtraInfoXmlBuilder(final View view) {
		this.view = view;
	}

	/**
	 * 取得视图元素的列表。用于配置页面的拖拽显示。
     *
	 * <pre>
	 * &lt;options type="items">
	 *   &lt;option value="tableName.itemName">caption&lt;/option>
	 * &lt;/options>
     * </pre>
     *
	 * @return 返回视图用到表单的元素的 option标签列表
	 */
	public StringBuffer getItemsXml() {
		StringBuffer sb = new StringBuffer("");
		if (this.view == null) {
			return sb;
		}
		try {
			// Only the first form id is used. A null or empty id list, or a missing form or item
			// set, ends in a RuntimeException that the catch below turns into the text built so
			// far, here still empty.
			ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
			Form form = (Form) cache.getResource((String) this.view.getFormIds().get(0));
			cache = ResourceContext.newInstance().getResourceCache("item");
			Items items = (Items) cache.getResource(form.getItemId());
			UDITableWrapper udi = UDITableWrapper.getInstance();
			// Each option value is prefixed with this table name, so the page can refer to a
			// column as table.column.
			String itemTbl = udi.getUDITableName(items);

			Item item = null;
			if (items.getItems() != null && !items.getItems().isEmpty()) {
				sb.append("<options type=\"items\">");
				for (Iterator itr = items.getItems().iterator(); itr.hasNext();) {
					item = (Item) itr.next();
					// Rich-text items are left out (compared without case); an item with a null
					// data type throws here and ends the list through the RuntimeException catch.
					if (!item.getDataType().equalsIgnoreCase("rtfType")) {
						sb.append("<option value=\"");
						// For a table named T and an item named title, this writes the value
						// T.title, with the item caption as the option text.
						sb.append(itemTbl).append(".").append(item.getName());
						sb.append("\">");
						sb.append(item.getCaption());
						sb.append("</option>\r\n");
					}
				}
				sb.append("</options>\r\n");
			} else {
				// An item set with no items gives an empty buffer, not an empty options element.
				return sb;
			}
		} catch (ResourceException e) {
			// nothing
		} catch (RuntimeException e) {
			// nothing
		}
		// If an exception is caught after the opening tag was written, the text appended up to
		// that point is returned as is.
		return sb;
	}


	/**
	 * 取得流程元数据的表名与字段名的列表。用于配置页面的拖拽显示。
	 * @return 返回流程元数据的 option标签列表
	 */
	public StringBuffer getFMDXml() {
		StringBuffer sb = new StringBuffer("");
		if (this.view == null) {
			return sb;
		}

		// One option is written per entry of Flow.SFG_DESCS, and the entry's position becomes the
		// column suffix.
		String[] descs = Flow.SFG_DESCS;
		String tblName = UDITableWrapper.getInstance().getFMDTableName();

		sb.append("<options type=\"flowMetaData\">");
		for (int i = 0; i < descs.length; i++) {
			sb.append("<option value=\"");
			// For index 2 and a metadata table T the value is T.engage_2, and the text is the
			// third description.
			sb.append(tblName).append(".").append("engage_").append(i);
			sb.append("\">").append(descs[i]);
			sb.append("</option>\r\n");
		}
		sb.append("</options>\r\n");
		return sb;
	}

    /**
     * Resolves the document table name from the view's first form by the same form-to-items path
     * as getItemsXml. It returns an empty string when there are no form ids, when the form or item
     * set is null, or when a ResourceException is printed.
     */
    private String getDocTableName(final View view){
       String docTbl = "";
       try {
           ResourceCache cache = ResourceContext.newInstance().getResourceCache("form");
           if (view.getFormIds() != null && view.getFormIds().size() > 0 ) {
             Form form = (Form) cache.getResource((String) view.getFormIds().get(0));
             if (form != null ) {
               cache = ResourceContext.newInstance().getResourceCache("item");
               Items items = (Items) cache.getResource(form.getItemId() );
               if ( items != null ){
                 UDITableWrapper udi = UDITableWrapper.getInstance();
                 docTbl = udi.getDocTableName( items );
               }
             }
          }
        } catch (ResourceException ex) {
           ex.printStackTrace();
        }
        return docTbl;
    }

	/**
	 * 取得文档通用字段的表名与字段名的列表。用于配置页面的拖拽显示。
	 * 创建时间(create_time);
	 * 最后修改时间(last_modified);
	 * 最后修改者(last_modifier);
	 * 创建用户(create_user);
	 * @return 文档通用字段的 option标签列表
	 */
	public StringBuffer getGeneralXml() {
		StringBuffer sb = new StringBuffer("");
		if (this.view == null) {
			return sb;
		}

        // An empty name here means the options below are written without a table prefix.
        String tblName = this.getDocTableName(view);

        // The two arrays are read by the same index, so they must stay the same length and in the
        // same order.
        String[] options = {"create_time", "last_modified", "last_modifier", "create_user"};
        String[] captions = {"文档创建时间", "文档最后修改时间", "文档最后修改者", "文档创建用户"};

        sb.append("<options type=\"general\">");
		for (int i = 0; i < options.length; i++) {
			sb.append("<option value=\"");
            // With table D the first value is D.create_time; with no table name found it is just
            // create_time.
            if ( tblName != null && !tblName.equals("")) {
              sb.append(tblName).append(".");
            }
            sb.append(options[i]);
			sb.append("\">").append(captions[i]);
			sb.append("</option>\r\n");
		}
		sb.append("</options>\r\n");
		return sb;
	}

	/**
	 * 取得视图公式列表。用于配置页面的拖拽显示。
	 * @return 视图公式列表
	 */
	public StringBuffer getViewFormulaXml() {
		StringBuffer sb = new StringBuffer("");
		if (this.view == null) {
			return sb;
		}
		boolean hasVFFlag = false;
		try {
			ResourceCache cache = ResourceContext.newInstance().getResourceCache("interaction");
			ResourceViewDataFactory rvdf = new ResourceViewDataFactory();
			// The keys of this hash map are the unids of every interaction resource; each is then
			// loaded from the interaction cache.
			ResourceViewData rvd = rvdf.produce("interaction");
			// No interaction resources at all gives an empty buffer before any tag is written.
			if (rvd.getHashMap() == null || rvd.getHashMap().isEmpty()) {
				return sb;
			}

			sb.append("<options type=\"viewFormula\">");
			InteractionResource ir = null;
			for (Iterator iter = rvd.getHashMap().keySet().iterator(); iter.hasNext();) {
				String unid = (String) iter.next();
				// A unid the cache cannot resolve ends the whole list through one of the catches
				// below.
				ir = (InteractionResource) cache.getResource(unid);
				// 类型1为视图公式
				if (ir.getInteractionType() == InteractionResource.INTERACTION_TYPE_VIEW_FORMULAR) {
					hasVFFlag = true;
					sb.append("<option value=\"");
					sb.append(unid);
					sb.append("\">").append(ir.getDescription());
					sb.append("</option>\r\n");
				}
			}
			sb.append("</options>\r\n");
		} catch (ResourceException e) {
			// nothing
		} catch (NoResourceViewConfigException e) {
			// nothing
		} catch (NoResourceException e) {
			// nothing
		} catch (RuntimeException e) {
			// nothing
		}

		// The opening tag has already been written. Returning a new empty buffer when no view
		// formula matched means the caller gets either a list with at least one option or nothing.
		if (hasVFFlag) {
			return sb;
		} else {
			return new StringBuffer("");
		}

	}

	/**
	 * 取得特殊选项列表。
	 * 选项列
	 * @return 特殊选项列表
	 */
	public StringBuffer getSpecialXML(){
		// Does not depend on the view, so it returns the same single checkColumn option even when
		// view is null.
		StringBuffer sb =new StringBuffer();
		sb.append("<options type=\"special\">");
		sb.append("<option value=\"checkColumn\">选项列</option>");
		sb.append("</options>\r\n");
		return sb;
	}

    /**
     * 取得表的字段名的列表。用于配置页面的拖拽显示。
     * @return 表的字段名的 option标签列表
     */
    public StringBuffer getTableColumnXML() {
      StringBuffer sb = new StringBuffer();
      List list = view.getFormIds();
      if (list == null || list.isEmpty() ) {
        return sb;
      }
      this.tables = new ArrayList();
      String temp = "";
      for (int i = 0; i < list.size(); i++) {
          temp= (String)list.get(i);
        // Ids of exactly 32 characters are skipped, and every other non-null id is passed to
        // TableInfo as a table name.
        if (temp != null && 32 != temp.length() ) {
          tables.add(temp);
        }
      }
      if (tables.isEmpty() ) {
        return sb;
      }
      
      ResourceContext rc= ResourceContext.newInstance();
      
      try {
    	 ResourceCache cache = rc.getResourceCache("platform");
         Platform pf =(Platform)cache.getResource("platform");
         String tableInfoClass =pf.getTableInfo();
         // The platform resource names the TableInfo class; when it gives none, the Oracle
         // implementation is used.
         if(tableInfoClass==null)tableInfoClass = "com.pelnetro.oa.view.sqlbuilder.oracle.OracleTableInfo";
		 // The class is loaded by name and needs a public no-argument constructor. If it does not
		 // implement TableInfo, the cast throws ClassCastException, which none of the catches
		 // below handle.
		 TableInfo tableInfo = (TableInfo)(Class.forName(tableInfoClass).newInstance());
		 // Column lookups run against the data source named by the view's JNDI name.
		 tableInfo.setJNDI(view.getJndiName());
		 sb.append("<options type=\"tableColumn\">");
		  String tablename = null;
		  String owner = null;
		  String[][] tableColumns = null;
		  for (int count = 0; count < tables.size(); count++) {
		    tablename =(String) tables.get(count);
		    owner = null;
		    if (tablename.indexOf("/.") >= 0) {
		      // The owner is everything after the slash, dot included: for the name orders/.hr,
		      // owner becomes .hr.
		      owner = tablename.substring(tablename.indexOf("/.") + 1);
		    }
		    tableColumns = tableInfo.
		        getTableColumns((String) tables.get(count), owner);
		    // Row 0 of the returned array is skipped; each later row gives the column name in
		    // [i][0] and its description in [i][1].
		    for (int i = 1; i < tableColumns.length; i++) {
		      sb.append("<option value=\"");
		      sb.append(tableColumns[i][0]);
		      sb.append("\">");
		      // When a column has no description, its name is used as the option text too.
		      if (tableColumns[i][1] == null || "".equals(tableColumns[i][1])) {
		        sb.append(tableColumns[i][0]);
		      }
		      else {
		        sb.append(tableColumns[i][1]);
		      }
		      sb.append("</option>\r\n");
		    }
		  }

		  sb.append("</options>\r\n");
		  return sb;
      
       }catch(ResourceException e){
    	   // On any of these reflective or resource failures the error is logged and the partly
    	   // built buffer is returned below.
    	   logger.error( e.getMessage(), e);
       }catch(InstantiationException e){
    	   logger.error( e.getMessage(), e);
       }catch(IllegalAccessException e){
    	   logger.error( e.getMessage(), e);
       }catch(ClassNotFoundException e){
    	   logger.error( e.getMessage(), e);
       }
       return sb;
    }

    private static final Log logger =
            LogFactory.getLog(com.pelnetro.oa.view.ViewExtraInfoXmlBuilder.class);
}
