/*
 * Compiles XSL stylesheets into Templates, caches them by the requested name, and returns a new
 * Transformer on each call. newInstance hands out one shared instance. Its constructor reads the
 * platform debug flag, and in debug mode nothing is cached, so stylesheets are recompiled on every
 * call.
 */
package com.pelnetro.oa.session;

import com.pelnetro.oa.platform.Platform;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;

import java.io.File;
import java.util.HashMap;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * XML与XSL转换缓冲池
 */
public class XsltCache {
  private HashMap entries = new HashMap(20);
  private static XsltCache cache = null;
  /**
   * Static, so every construction and setDebug overwrite it. It becomes true when the platform
   * resource cannot be loaded.
   */
  private static boolean DEBUG = false;

  private XsltCache() {
    ResourceContext resourceContext = ResourceContext.newInstance();
    ResourceCache resourceCache = null;
    Platform platform = null;

    try {
      resourceCache = resourceContext.getResourceCache("platform");
      platform = (Platform) resourceCache.getResource("platform");
      DEBUG = platform.getDebugMode();
    }
    catch (ResourceException e) {
      DEBUG = true;
    }
  }

  public static synchronized XsltCache newInstance() {
    if (cache == null) {
      cache = new XsltCache();
    }
    return cache;
  }

  public synchronized Transformer getTransformer(String fileName) throws
      TransformerConfigurationException {
    Templates templates = null;
    // The cache key is the name as passed, before resolution, so repeated relative names hit the
    // cache.
    String cacheKey = fileName;

    if (entries.get(fileName) == null) {
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      ResourceContext resourceContext = ResourceContext.newInstance();
      File tmpFile = new File(fileName);

      // 文件不存在时从资源根目录下的xsl目录中查找
      if ( (tmpFile != null && tmpFile.exists() && tmpFile.isFile()) == false) {
        String path = resourceContext.getResourceRoot();
        // Adds a separator only when one is missing, so none is doubled.
        if (!path.substring(path.length() - 1).equals(File.separator)) {
          path += File.separator;
        }
        path += "xsl" + File.separator;
        fileName = path + fileName;
      }
      templates = transformerFactory.newTemplates(new StreamSource(fileName));
      if (DEBUG == false) {
        entries.put(cacheKey, templates);
      }
    }
    else {
      templates = (Templates) entries.get(fileName);
    }
    // Templates can be shared, but Transformers are not safe across threads, so each caller gets
    // its own.
    return templates == null ? null : templates.newTransformer();
  }

  public static boolean isDebug() {
    return DEBUG;
  }

  public static void setDebug(boolean debug) {
    DEBUG = debug;
  }

}
