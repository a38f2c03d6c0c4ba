package com.pelnetro.oa.orgunit;

import java.io.Serializable;

/**
 * 组织机构
 */
public abstract class AOrgUnit implements Serializable {
}
