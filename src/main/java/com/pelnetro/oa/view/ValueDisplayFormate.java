/*
 * Turns one row of raw column values into display strings and can wrap them as XML. Each value is
 * paired with the next column definition, and check-box columns are skipped. The column's display
 * rules are tried in order, and the first rule whose condition matches replaces the value. An
 * optional interaction formula then transforms the value further. The view and session should be
 * set first, because the interaction is produced with them.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.interaction.Interaction;
import com.pelnetro.oa.interaction.InteractionFactory;
import com.pelnetro.oa.interaction.InteractionFactoryManager;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.session.Session;
import com.pelnetro.util.StringBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.regexp.RE;

public class ValueDisplayFormate {

	private View view;
	private Session session;
	
	public Session getSession() {
		return session;
	}

	/**
	 * @return Returns the view.
	 */
	public View getView() {
		return view;
	}

	/**
	 * @param session
	 *            The session to set.
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * @param view
	 *            The view to set.
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Emits one <value> element per formatted value, each passed through
	 * StringBase.formatXMLValue. Null or empty input gives an empty buffer.
	 */
	public StringBuffer getXml(Iterator values, List columns) {
		StringBuffer sb = new StringBuffer();
		List vList = getFormateValues(values, columns);
		if (vList == null || vList.isEmpty()) {
			return sb;
		}
		for (int i = 0; i < vList.size(); i++) {
			String value = (String) vList.get(i);
			sb.append("<value>\r\n").append(StringBase.formatXMLValue(value))
					.append("\r\n</value>\r\n");
		}
		return sb;
	}

	/**
	 * Returns null when values is null. When columns is null or exhausted, values are added
	 * unchanged. num tracks the next column, so value i pairs with column i plus the number of
	 * check-box columns skipped before it.
	 */
	public List getFormateValues(Iterator values, List columns) {
		List rsValues = null;
		if (values == null) {
			return rsValues;
		}
		rsValues = new ArrayList();
		int num = 0;
		while (values.hasNext()) {
			String value = (String) values.next();
			if (columns != null && columns.size() > num) {
				
				// skip check box columns
				ViewColumn vc;
				// Example: with columns [checkColumn, title] and first value "x", num goes from 0
				// to 2 and "x" is formatted with the title column.
				for (vc = (ViewColumn) columns.get(num++); vc != null && vc.getName().equals("checkColumn"); vc = (ViewColumn) columns.get(num++)) {
				  ;
				}
				
				if(vc != null){
					List dfs = vc.getDisplayFormate();
					if (dfs != null && !dfs.isEmpty()) {
						for (int i = 0; i < dfs.size(); i++) {
							DisplayFormate df = (DisplayFormate) dfs.get(i);
							// Rules whose type is not a plain digit string are ignored. Only the
							// first matching rule applies, because each match breaks out of the
							// loop.
							if (isNumber(df.getConditionSelectType())) {
								int conditionType = Integer.parseInt(df
										.getConditionSelectType());
								String conditionValue = df.getConditionValue();
								if (toFormat(value, conditionType, conditionValue)) {
									// A display value that contains {value} acts as a template:
									// "[{value}]" with the value "7" gives "[7]". Otherwise the
									// display value replaces the value outright.
									if (df.getDisplayValue().indexOf("{value}") >= 0) {
										RE re = new RE("\\{value\\}");
										value = re.subst(df.getDisplayValue(),
												value);
										break;
									}
									value = df.getDisplayValue();
									break;
								}
							}
						}
					}
					
					//处理交互资源并应用显示
					String formula = vc.getViewColumnFormula();
					// The formula names an interaction resource, and its String result replaces
					// the value. Resource or interaction errors are printed, and the value from
					// the rules is kept.
					if (formula != null && !formula.equals("")) {
						try {
							ResourceContext rc = ResourceContext.newInstance();
							ResourceCache rcache = rc
									.getResourceCache("interaction");
							InteractionResource ir = (InteractionResource) rcache
									.getResource(formula);
							InteractionFactory ifactory = InteractionFactoryManager
									.getInteractionFactory(ir
											.getInteractionFactory());
							Interaction interaction = ifactory.produce(view,
									session, ir, value);
							interaction.doInteract();
							value = (String) interaction.fetchResult();
						} catch (ResourceException e) {
							e.printStackTrace();
						} catch (InteractionException ie) {
							ie.printStackTrace();
						}
					}
				}
			}	
			rsValues.add(value);
		}
		return rsValues;
	}

	/**
	 * Tests one display rule against a value. Both sides are trimmed first, and an unknown
	 * condition type gives false.
	 */
	private boolean toFormat(String primitiveValue, int conditionType,
			String conditionValue) {
		boolean result = false;

		if (primitiveValue != null) {
			primitiveValue = primitiveValue.trim();
		}
		if (conditionValue != null) {
			conditionValue = conditionValue.trim();
		}

		switch (conditionType) {
		case Condition.COMPARE_EQ: {
			if (primitiveValue == null && conditionValue == null) {
				result = true;
			} else if (primitiveValue != null && conditionValue != null) {
				if (primitiveValue.equals(conditionValue)) {
					result = true;
				}
			}
		}
			break;
		// Ordering tests need both sides to pass isNumber, so "-5" or "05" never match. With
		// COMPARE_GTEQ, "12" against "10" is true.
		case Condition.COMPARE_GTEQ: {
			if (isNumber(primitiveValue) && isNumber(conditionValue)) {
				int pv = Integer.parseInt(primitiveValue);
				int cv = Integer.parseInt(conditionValue);
				if (pv >= cv) {
					result = true;
				}
			}
		}
			break;
		case Condition.COMPARE_LTEQ: {
			if (isNumber(primitiveValue) && isNumber(conditionValue)) {
				int pv = Integer.parseInt(primitiveValue);
				int cv = Integer.parseInt(conditionValue);
				if (pv <= cv) {
					result = true;
				}
			}
		}
			break;
		case Condition.COMPARE_GT: {
			if (isNumber(primitiveValue) && isNumber(conditionValue)) {
				int pv = Integer.parseInt(primitiveValue);
				int cv = Integer.parseInt(conditionValue);
				if (pv > cv) {
					result = true;
				}
			}
		}
			break;
		case Condition.COMPARE_LT: {
			if (isNumber(primitiveValue) && isNumber(conditionValue)) {
				int pv = Integer.parseInt(primitiveValue);
				int cv = Integer.parseInt(conditionValue);
				if (pv < cv) {
					result = true;
				}
			}
		}
			break;
		// A null condition value counts as contained in any non-null value.
		case Condition.COMPARE_CONTAIN: {
			if (primitiveValue != null) {
				if (conditionValue == null) {
					result = true;
				} else if (primitiveValue.indexOf(conditionValue) >= 0) {
					result = true;
				}
			}
		}
			break;
		// A null value fails to contain any non-null condition value. A null condition value never
		// matches.
		case Condition.COMPARE_NOT_CONTAIN: {
			if (conditionValue != null) {
				if (primitiveValue == null) {
					result = true;
				} else {
					if (primitiveValue.indexOf(conditionValue) < 0) {
						result = true;
					}
				}
			}
		}
			break;
		case Condition.COMPARE_NULL: {
			if (primitiveValue == null) {
				result = true;
			}
		}
			break;
		case Condition.COMPARE_NOT_NULL: {
			if (primitiveValue != null) {
				result = true;
			}
		}
			break;
		// Exact inverse of the COMPARE_EQ rule. Both null, or equal strings, give false;
		// everything else, including a single null side, gives true.
		case Condition.COMPARE_NOT_EQ: {
			result = true;
			if (primitiveValue == null && conditionValue == null) {
				result = false;
			} else if (primitiveValue != null && conditionValue != null) {
				if (primitiveValue.equals(conditionValue)) {
					result = false;
				}
			}
		}
			break;
		default: {
		}
		}

		return result;
	}

	/**
	 * Accepts only non-empty digit strings with no leading zero. "0" and "120" pass, while "012",
	 * " 5" and "-3" fail.
	 */
	private boolean isNumber(String args) {
		boolean flags = false;
		if (args == null || args.trim().equals("")) {
			return flags;
		}
		if (args.length() > 1 && args.startsWith("0")) {
			return flags;
		}
		RE re = new RE("[^0-9]");
		return !re.match(args);
	}
}
