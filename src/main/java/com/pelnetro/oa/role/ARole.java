package com.pelnetro.oa.role;

import java.io.Serializable;

/**
 * 角色
 */
public abstract class ARole implements Serializable {
}
