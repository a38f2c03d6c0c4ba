package com.pelnetro.oa.user;

/**
 * 平台用户，由登录代码创建后交给调用者
 */
public class User extends AUser {
}
