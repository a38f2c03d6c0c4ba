/*
 * Holds one selection condition of a view: an item name and alias, a comparison code, and a
 * condition value with its type. It also records how this condition combines with the next one,
 * and it writes itself out as a dataSource XML element.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.resource.XmlBuilder;

public class ViewDataSource implements XmlBuilder{
    
    /**
     * Codes stored in conditionType and written as its attribute. The default is 0.
     */
    public static final int CONDITION_TYPE_CONST = 0;
    public static final int CONDITION_TYPE_CLASS = 1;
    public static final int CONDITION_TYPE_TABLE_COLUMN = 2;
    
    /**
     * Codes for combineNextDSMethod, written as the attribute of the same name. The default is 0.
     */
    public static final int COMBINE_NEXT_DS_AND = 0;
    
    public static final int COMBINE_NEXT_DS_OR = 1;
    
    /**
     * Codes for switchofcombine, written as the switchOfCombine attribute. The default is 0.
     */
    public static final int COMBINE_OF_SWITCH_DEFAULT = 0;
    
    public static final int COMBINE_OF_SWITCH_OPEN = 1;
    
    public static final int COMBINE_OF_SWITCH_CLOSE = 2;
    
    private String itemName;
    
    private String itemAlias;

    /**
     * A comparison code kept as a string, "0" unless set. ViewDataWrapper leaves sources with code
     * "7" or "8" out of query type "1" listings.
     */
    private String compare = "0";
    
    private String condition;
    
    private int conditionType = CONDITION_TYPE_CONST;
    
    private int combineNextDSMethod = COMBINE_NEXT_DS_AND;
    
    private int switchofcombine = COMBINE_OF_SWITCH_DEFAULT;
    
	public int getCombineNextDSMethod() {
		
		return combineNextDSMethod;
	}
    public void setCombineNextDSMethod(int combineNextDSMethod) {
    	
    	this.combineNextDSMethod = combineNextDSMethod;
    }
    
    public String getItemAlias() {
        return itemAlias;
    }
    public void setItemAlias(String itemAlias) {
        this.itemAlias = itemAlias;
    }
    public String getCompare() {
        return compare;
    }
    public void setCompare(String compare) {
        this.compare = compare;
    }
    public String getCondition() {
        return condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }
    public int getConditionType() {
        return conditionType;
    }
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    
    
    
    public int getSwitchOfCombine() {
    	return switchofcombine;
    }
    
    public void setSwitchOfCombine(int switchofcombine) {
    	this.switchofcombine = switchofcombine;
    }
    
    /**
     * Always writes both combine attributes. The itemName, itemAlias and compare elements appear
     * only when non-null, while the condition element is always present and stays empty for a null
     * condition. Defaults give <dataSource combineNextDSMethod="0" switchOfCombine="0"> with
     * <compare>0</compare> and <condition conditionType="0"></condition>.
     */
    public StringBuffer toStringBuffer() {
        StringBuffer sb = new StringBuffer();
        sb.append("<dataSource combineNextDSMethod=\"");
        sb.append(getCombineNextDSMethod());
        sb.append("\"");
        sb.append(" switchOfCombine=\"");
        sb.append(getSwitchOfCombine());
        sb.append("\">\r\n");
        if (getItemName() != null) {
            sb.append("<itemName>"); 
            sb.append(getItemName());
            sb.append("</itemName>\r\n");
        }
        if (getItemAlias() != null) {
            sb.append("<itemAlias>"); 
            sb.append(getItemAlias());
            sb.append("</itemAlias>\r\n");
        }
        if (getCompare() != null) {
            sb.append("<compare>"); 
            sb.append(getCompare());
            sb.append("</compare>\r\n");
        }
        

        sb.append("<condition conditionType=\""); 
        sb.append(getConditionType());
        sb.append("\">");
        if (getCondition() != null){
            sb.append(getCondition());
        }
        sb.append("</condition>\r\n");
        sb.append("</dataSource>");
        return sb;
    }
    
    
    /**
     * Each call builds a fresh buffer from the current field values.
     */
    public String toString() {
        return getXml().toString();
    }
    
    public StringBuffer getXml() {
        return toStringBuffer();
    }
}
