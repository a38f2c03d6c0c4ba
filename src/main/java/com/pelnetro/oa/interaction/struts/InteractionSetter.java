/*
 * Builds an InteractionResource from an HTTP request when the form's object type is "interaction".
 * It takes the resource with the form's id from the "interaction" cache, or makes a new one with
 * that id. It then sets the init parameters from the paired name/value request parameters. Finally
 * it fills the remaining properties from the request through ReqUtils.
 */
package com.pelnetro.oa.interaction.struts;

import com.pelnetro.oa.interaction.InitParameter;
import com.pelnetro.oa.interaction.InteractionResource;
import com.pelnetro.oa.resource.Resource;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.struts.CommonForm;
import com.pelnetro.oa.resource.struts.ResourceSetter;
import com.pelnetro.webutil.ReqUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class InteractionSetter implements ResourceSetter
{

	public InteractionSetter()
	{
		
	}
	
	public Resource set(HttpServletRequest request,CommonForm form) throws ResourceException
	{
		// The comparison is case-sensitive, and a null or other type stops here before the cache
		// is read.
		if(form.getOt()==null||!form.getOt().equals("interaction"))
		{
			throw new ResourceException("资源类型为null或者类型不为interaction");
		}
		
		InteractionResource ir = (InteractionResource)ResourceContext.newInstance().getResourceCache("interaction").getResource(form.getOid());
		if(ir==null)
		{
			ir = new InteractionResource();
			ir.setUnid(form.getOid());
		}
		
		String[] name = request.getParameterValues("name");
		// Names pair with values by index, so the request must send at least as many "value"
		// entries as "name" entries.
		String[] value = request.getParameterValues("value");
		
		List l = new ArrayList();
		
		// no "name" parameters means no init parameters
		for(int i=0;name!=null&&i<name.length;i++)
		{
			InitParameter ip = new InitParameter();
			ip.setName(name[i]);
			ip.setValue(value[i]);
			
			l.add(ip);
		}
		
		// The whole list is replaced, so a request with no names leaves the resource with an empty
		// parameter list.
		ir.setInitParameters(l);
		
		try {
			ReqUtils.populate(ir, request);
			return ir;
		} catch (ServletException e) {
			// Wrapped so that callers only handle ResourceException.
			throw new ResourceException(e);
		}
		
	}
	
	

}
