package com.pelnetro.oa.resource.admin;

/**
 * 得到资源的视图数据集的工厂类
 */
public class ResourceViewDataFactory {

    /**
     * 构造有某种资源类型的视图数据的工厂类
     * @param resourceType 资源类型
     * @return ResourceViewData 资源的视图数据集
     * @throws com.pelnetro.oa.resource.admin.NoResourceViewConfigException
     */
    public ResourceViewData produce(String resourceType)
        throws NoResourceViewConfigException{
        // Nothing is kept between calls; each call parses with a new parser and returns a new
        // result.
        ResourcViewDataDomParser rvd = new ResourcViewDataDomParser(resourceType);
        return rvd.parseXMLFile();
    }
}
