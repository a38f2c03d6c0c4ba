/*
 * Maps condition comparison codes and data-source combine codes to SQL operator text, padded with
 * spaces so it can be placed between operands; an unknown code yields an empty string.
 */
package com.pelnetro.oa.view.sqlbuilder;

import com.pelnetro.oa.view.Condition;
import com.pelnetro.oa.view.ViewDataSource;

public class Operator {
	public Operator() {

	}

	public static String makeCompare(int compareType) {
		switch(compareType) {
			case Condition.COMPARE_EQ:
				return " = ";
			case Condition.COMPARE_GTEQ:
				return " >= ";
			case Condition.COMPARE_LTEQ:
				return " <= ";
			case Condition.COMPARE_GT:
				return " > ";
			case Condition.COMPARE_LT:
				return " < ";
			case Condition.COMPARE_CONTAIN:
				// Contain and not-contain map to bare LIKE and NOT LIKE; no wildcard is added
				// here.
				return " LIKE ";
			case Condition.COMPARE_NOT_CONTAIN:
				return " NOT LIKE ";
			case Condition.COMPARE_NULL:
				return " IS NULL ";
			case Condition.COMPARE_NOT_NULL:
				return " IS NOT NULL ";
			case Condition.COMPARE_NOT_EQ:
				return " <> ";
			case Condition.COMPARE_IN:
				return " IN ";
		}
		return "";
	}

	public static String makeCombineNextDSMethod(int combineNextDSMethod) {
		switch(combineNextDSMethod) {
			case ViewDataSource.COMBINE_NEXT_DS_AND:
				return " AND ";
			case ViewDataSource.COMBINE_NEXT_DS_OR:
				return "  OR ";	
		}
		return "";
	}
}
