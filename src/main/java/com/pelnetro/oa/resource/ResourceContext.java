/*
 * Builds and holds, as one shared instance, the resource configuration and one ResourceCache per
 * configured type. The first newInstance call parses resources.xml from the classpath, works out
 * the resource root and checks that it exists. It then registers an ehcache Cache per type with
 * the shared CacheManager. Other classes look up a type's cache with getResourceCache. cleanup
 * removes every cache, shuts the manager down and clears the instance, so the next newInstance
 * builds it again.
 */
package com.pelnetro.oa.resource;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.ObjectExistsException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourceContext {
    private static final Log LOG = LogFactory.getLog(ResourceContext.class.
            getName());
    private static ResourceContext rc = null;
    private String resourceRoot = "";
    /**
     * Keyed by resource type in configuration order; set to null by cleanup.
     */
    private HashMap caches = new LinkedHashMap();
    private final static String DEFAULT_CLASSPATH_CONFIGURATION_FILE =
            "/resources.xml";

    private ResourceConfig cfg = null;

    private ResourceContext() throws ResourceException {
        initContext();
    }

    /**
     * On failure the error is logged and null is returned, and the next call tries again.
     */
    public static synchronized ResourceContext newInstance() {
        if (rc == null) {
            try {
                rc = new ResourceContext();
            } catch (ResourceException ex) {
                LOG.error("ResourceContext初始化失败，可能原因:" + ex.getMessage());
            }
            return rc;
        } else {
            return rc;
        }
    }

    public String getResourceRoot() {
        return this.resourceRoot;
    }

    public HashMap getAllResourceCache() {
        return caches;
    }

    public ResourceCache getResourceCache(String resType) throws
            ResourceException {
        // Null only after cleanup; an unknown type also throws instead of returning null.
        if (caches == null) {
            throw new ResourceException("不能获取资源缓存，可能是缓存未被初始化[ResourceType" +
                                        resType + "]");
        }
        ResourceCache cache = (ResourceCache) caches.get(resType);
        if (cache == null) {
            throw new ResourceException(
                    "不能获取资源缓存，可能是资源类型未定义或初始化[ResourceType" +
                    resType + "]");
        }
        return cache;
    }

    /**
     * Read "resources.xml"
     */
    private void configure() throws ResourceException {
        InputStream is = this.getClass().getResourceAsStream(this.
                DEFAULT_CLASSPATH_CONFIGURATION_FILE);
        if (is == null) {

            throw new ResourceException("无法取到配置文件，请确认resources.xml在claspath中");
        }
        ResourceConfigSAXParser rcp = null;
        try {
            rcp = new ResourceConfigSAXParser();
            rcp.parse(is);
        } catch (Exception ex) {

            throw new ResourceException(ex);

        }
        this.cfg = rcp.getResourceConfig();

        // The root is derived from the classpath root: '/C:/app/WEB-INF/classes/' becomes
        // 'C:/app/WEB-INF/resource', and '/opt/app/WEB-INF/classes/' becomes
        // 'opt/app/WEB-INF/resource', which gets its leading slash back on Linux below. On other
        // systems the parsed root attribute is kept.
        String root = ResourceContext.class.getResource("/").getPath();
        root = root.replaceAll("classes/", "resource").substring(1);
        // Only %20 is decoded, turning encoded spaces back into spaces.
        root = root.replaceAll("%20", " ");

        Properties props = System.getProperties();
        String osName = props.getProperty("os.name");

        if (osName.indexOf("Windows") > -1) {
            cfg.setRoot(root);
        }
        if (osName.indexOf("Linux") > -1) {
            cfg.setRoot("/" + root);
        }

    }

    private void initContext() throws ResourceException {
        configure();
        this.resourceRoot = this.cfg.getRoot();
        File f = new File(resourceRoot);
        if (!f.exists()) {
            throw new ResourceException(
                    "初始化ResourceContext失败，可能是因为配置'root'不存在!请查看resources.xml配置文件");
        }
        CacheManager manager = null;

        try {
            manager = CacheManager.getInstance();
        } catch (CacheException ex1) {
            throw new ResourceException("初始化ResourceContext失败，无法构造缓存区");
        }

        List l = cfg.getResourceBean();
        Iterator it = l.iterator();
        while (it.hasNext()) {
            ResourceBean b = (ResourceBean) it.next();

            ResourceCache cache = new ResourceCache();
            cache.setResourceType(b.getType());
            cache.setResourceCaption(b.getCaption());
            cache.setResourceFactory(b.getFactory());
            cache.setResourceConcrete(b.getBean());
            cache.setResourceSingle(b.getSingle());
            cache.setResourceDao(b.getDao());
            cache.setResourceSetter(b.getSetter());

            cache.setMemoryCache(b.isMemoryCache());
            cache.setResourceScope(b.getScope());
            //创建缓存区
            Cache c = new Cache(b.getType(), 500, true, true, 5, 2);
            try {
                // A second type with the same name makes addCache throw, which aborts the whole
                // initialisation.
                manager.addCache(c);
            } catch (IllegalStateException ex2) {
                throw new ResourceException(ex2);
            } catch (ObjectExistsException ex2) {
                throw new ResourceException(ex2);
            } catch (CacheException ex2) {
                throw new ResourceException(ex2);
            }
            cache.setCache(c);

            caches.put(b.getType(), cache);

        }

    }

    public void cleanup() {
        try {
            caches.clear();
            caches = null;
            CacheManager manager = CacheManager.getInstance();
            String[] names = manager.getCacheNames();
            for (int i = 0; i < names.length; i++) {
                manager.removeCache(names[i]);
            }
            manager.shutdown();
            // Clearing the instance lets the next newInstance re-read the configuration and build
            // new caches.
            rc = null;

        } catch (CacheException ex) {
            LOG.error(ex);
        }
    }

    public ResourceConfig getResourceConfig() {
        return cfg;
    }

}
