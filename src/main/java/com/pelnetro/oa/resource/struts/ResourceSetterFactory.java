/*
 * Creates a ResourceSetter for a resource type by reading the setter class name from that type's
 * ResourceCache and instantiating it reflectively. The factory itself is one lazily created shared
 * instance.
 */
package com.pelnetro.oa.resource.struts;

import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;

/**
 * @abstract 生产具体的ResourceSetter子类。
 */
public class ResourceSetterFactory {

    private static ResourceSetterFactory factory = null;

    private ResourceSetterFactory() {
    }

    public static ResourceSetterFactory newInstance() {
        if (factory == null) {
            factory = new ResourceSetterFactory();
        }
        return factory;
    }

    public ResourceSetter produce(String resourceType) throws Exception {
        ResourceContext context = ResourceContext.newInstance();
        ResourceCache c = context.getResourceCache(resourceType);

        String setterClassName = c.getResourceSetter();

        // The named class needs a public no-argument constructor and must implement
        // ResourceSetter; a new setter is built on each call, and lookup, instantiation or cast
        // failures propagate to the caller.
        ResourceSetter rs = (ResourceSetter) Class.forName(setterClassName).newInstance();

        return rs;
    }
}
