/*
 * Describes one column of a view (its source name, caption, width, statistic function, category
 * settings, substring position, formula and conditional display formats) and writes it as one
 * self-closing column element. setValueFormate parses a semicolon-separated string into
 * DisplayFormate objects, and toStringBuffer writes them back in the same form, so the
 * valueFormate attribute survives a round trip. toString, getXml and toStringBuffer all give the
 * same XML, which View.getXml embeds through toString.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.resource.XmlBuilder;

import java.util.ArrayList;
import java.util.List;

public class ViewColumn implements XmlBuilder {

	private String name;

	private String caption;

	private String formatClass;

	private int width;

	/**
	 * The default 0 matches none of the STATISTIC_FUNCTION constants, which run from 1 to 8.
	 */
	private int statistic = 0;

	private boolean isCategory = false;

	private int viewCategory = -1;

	/**
	 * beginPos and length are kept as Strings with the default "0" and are written as they are,
	 * into the beginPos and itemlength attributes.
	 */
	private String beginPos = "0";

	private String length = "0";

	private String viewColumnFomula;

	/**
	 * Stays null when no entry has been set or none parsed into three parts.
	 */
	private List displayFormates = null;

	/**
	 * 计数
	 */
	public static final int STATISTIC_FUNCTION_COUNT = 1;

	/**
	 * 非重复计数
	 */
	public static final int STATISTIC_FUNCTION_COUNT_DISTINCT = 2;

	/**
	 * 求和
	 */
	public static final int STATISTIC_FUNCTION_SUM = 3;

	/**
	 * 不可重复求和
	 */
	public static final int STATISTIC_FUNCTION_SUM_DISTINCT = 4;

	/**
	 * 最大值
	 */
	public static final int STATISTIC_FUNCTION_MAX = 5;

	/**
	 * 不重复最大值
	 */
	public static final int STATISTIC_FUNCTION_MAX_DISTINCT = 6;

	/**
	 * 最小值
	 */
	public static final int STATISTIC_FUNCTION_MIN = 7;

	/**
	 * 不重复最小值
	 */
	public static final int STATISTIC_FUNCTION_MIN_DISTINCT = 8;

	public String getBeginPos() {
		return beginPos;
	}

	public void setBeginPos(String beginPos) {
		this.beginPos = beginPos;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public int getViewCategory() {
		return viewCategory;
	}

	public void setViewCategory(int viewCategory) {
		this.viewCategory = viewCategory;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getFormatClass() {
		return formatClass;
	}

	public void setFormatClass(String formatClass) {
		this.formatClass = formatClass;
	}

	public boolean isCategory() {
		return isCategory;
	}

	public void setCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setViewColumnFormula(String viewColumnFormula) {
		this.viewColumnFomula = viewColumnFormula;
	}

	public String getViewColumnFormula() {
		return this.viewColumnFomula;
	}

	public List getDisplayFormate() {
		return this.displayFormates;
	}

	public void setDisplayFormate(List displayFormates) {
		this.displayFormates = displayFormates;
	}

	/**
	 * Example: "eq,1,Yes;eq,0," gives two formats. The second one's display value is a single
	 * space.
	 */
	public void setValueFormate(String valueFormate) {
		List dfs = null;
		if (valueFormate != null && !valueFormate.equals("")) {
			String[] vfs = valueFormate.split(";");
			if (vfs != null && vfs.length > 0) {
				for (int i = 0; i < vfs.length; i++) {
					if (vfs[i] != null && !vfs[i].equals("")) {
						// String.split drops trailing empty strings, so "eq,0," would split into
						// only two parts. Adding a space keeps three parts, with " " as the
						// display value.
						if (vfs[i].endsWith(",")) {
							vfs[i] = vfs[i] + " ";
						}
						String[] vf = vfs[i].split(",");
						// An entry that does not split into exactly three parts is silently
						// dropped, as is an empty entry between two semicolons.
						if (vf != null && vf.length == 3) {
							DisplayFormate df = new DisplayFormate();
							df.setConditionSelectType(vf[0]);
							df.setConditionValue(vf[1]);
							df.setDisplayValue(vf[2]);
							if (dfs == null) {
								dfs = new ArrayList();
							}
							dfs.add(df);
						}
					}
				}
			}
		}
		// When nothing valid was parsed, this sets null, not an empty list.
		this.setDisplayFormate(dfs);
	}

	public StringBuffer toStringBuffer() {
		StringBuffer sb = new StringBuffer();
		sb.append("<column");
		if (this.getName() != null) {
			sb.append(" name=\"");
			sb.append(this.getName());
			sb.append("\"");
		}
		if (this.getCaption() != null) {
			sb.append(" caption=\"");
			sb.append(this.getCaption());
			sb.append("\"");
		}
		if (this.getFormatClass() != null) {
			sb.append(" formatClass=\"");
			sb.append(this.getFormatClass());
			sb.append("\"");
		}
		// These attributes are always written. A null beginPos or length comes out as the text
		// null.
		sb.append(" statistic=\"");
		sb.append(statistic);
		sb.append("\"");
		sb.append(" width=\"");
		sb.append(this.getWidth());
		sb.append("\" isCategory=\"");
		sb.append(this.isCategory());
		sb.append("\" viewCategory=\"");
		sb.append(this.getViewCategory());
		sb.append("\" beginPos=\"");
		sb.append(this.getBeginPos());
		sb.append("\" itemlength=\"");
		sb.append(this.getLength());
		// The viewColumnFormula and valueFormate attributes are always present and are left empty
		// when there is no value.
		sb.append("\" viewColumnFormula=\"");
		if (viewColumnFomula != null) {
			sb.append(viewColumnFomula);
		}
		sb.append("\" valueFormate=\"");
		if (displayFormates != null && !displayFormates.isEmpty()) {
			for (int i = 0; i < displayFormates.size(); i++) {
				// Entries are separated by ";" and fields by ",", matching the form
				// setValueFormate parses.
				if (i != 0) {
					sb.append(";");
				}
				DisplayFormate df = (DisplayFormate) displayFormates.get(i);
				sb.append(df.getConditionSelectType() + ",");
				sb.append(df.getConditionValue() + ",");
				sb.append(df.getDisplayValue());
			}
		}
		sb.append("\"/>");
		return sb;

	}

	/**
	 * Delegates to getXml, so View.getXml embeds this column's XML by string concatenation.
	 */
	public String toString() {
		return this.getXml().toString();
	}

	public StringBuffer getXml() {
		return this.toStringBuffer();

	}

	/**
	 * @return 返回 statistic。
	 */
	public int getStatistic() {
		return statistic;
	}

	/**
	 * @param stat
	 *            要设置的 statistic。
	 */
	public void setStatistic(int stat) {
		statistic = stat;
	}
}
