/*
 * Holds one view row: its id, an iterator over its string values, and the session and view used to
 * format them. It renders the row as an entry element in one of two ways. It either passes each
 * value through StringBase.formatXMLValue, or hands all values and the columns to
 * ValueDisplayFormate.
 */
package com.pelnetro.oa.view;

import com.pelnetro.oa.resource.XmlBuilder;
import com.pelnetro.oa.session.Session;
import com.pelnetro.util.StringBase;

import java.util.Iterator;
import java.util.List;

public class ViewEntry implements XmlBuilder{
    private String id;
    
    /**
     * A single-pass iterator: whichever getXml runs first consumes it, so rendering the same entry
     * again shows no values.
     */
    private Iterator values;
    private Session session;
    
    private View view;
    
    public Session getSession() {
      return session;
    }

    public View getView() {
      return view;
    }
    
    public void setSession(Session session) {
        this.session = session;
    }
    
    public void setView(View view) {
        this.view = view;
    }
    
    public StringBuffer getXml() {
        StringBuffer sb = new StringBuffer();
        sb.append(
                new StringBuffer("<entry id=\"").append(id).append("\">\r\n").
                    toString());
        if (values != null) {
	        while (values.hasNext()) {
	            String s = (String) values.next();
	            sb.append("<value>\r\n").append(StringBase.formatXMLValue(s)).
	            	append("\r\n</value>\r\n");
	        }
        }
        sb.append("</entry>\r\n");
        return sb;
    }
    
    public Iterator getValues() {
        return values;
    }
    public void setValues(Iterator iterator) {
        this.values = iterator;
    }
    public String getId() {
        return id;
    }
    public void setId(String string) {
        id = string;
    }
    
    /**
     * Session and view must be set before this call, since ValueDisplayFormate receives them along
     * with the values and columns.
     */
    public StringBuffer getXml(List columns) {
        StringBuffer sb = new StringBuffer();
        sb.append(
                new StringBuffer("<entry id=\"").append(id).append("\">\r\n").
                    toString());
				
        if (values != null) {
            ValueDisplayFormate vdf=new ValueDisplayFormate();
            vdf.setSession(session);
            vdf.setView(view);
            sb.append(vdf.getXml(values,columns).toString());
        }
        sb.append("</entry>\r\n");
        return sb;
    }
}
