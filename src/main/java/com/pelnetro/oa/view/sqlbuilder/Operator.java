package com.pelnetro.oa.view.sqlbuilder;

public class Operator {
	public Operator() {

	}

	public static String makeCompare(int compareType) {
		switch(compareType) {
			case 0:
				return " = ";
			case 1:
				return " >= ";
			case 2:
				return " <= ";
			case 3:
				return " > ";
			case 4:
				return " < ";
			case 5:
				return " LIKE ";
			case 6:
				return " NOT LIKE ";
			case 7:
				return " IS NULL ";
			case 8:
				return " IS NOT NULL ";
			case 9:
				return " <> ";
			case 10:
				return " IN ";
		}
		return "";
	}

	public static String makeCombineNextDSMethod(int combineNextDSMethod) {
		switch(combineNextDSMethod) {
			case 0:
				return " AND ";
			case 1:
				return "  OR ";	
		}
		return "";
	}
}
