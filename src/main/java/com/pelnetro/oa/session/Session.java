/*
 * Keeps one Session per logged-in user in a static registry keyed by the user's unid, plus a
 * static map from unid to common name. newSession returns the registered Session for a unid or
 * creates and registers one. When the container unbinds it from an HTTP session, valueUnbound
 * removes both entries. Instance fields hold per-user state that callers set.
 */
package com.pelnetro.oa.session;

import com.pelnetro.oa.orgunit.AOrgUnit;
import com.pelnetro.oa.resource.struts.CommonForm;
import com.pelnetro.oa.role.ARole;
import com.pelnetro.oa.user.AUser;

import java.io.Serializable;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 用户登录会话
 * 每个用户登录后在后台会产生一个当前用户的Session实例
 */
public class Session
  implements HttpSessionBindingListener, Serializable {

  private AUser user;
  private AOrgUnit orgunit;
  private ARole role;
  private HttpServletRequest request;
  private String message;
  private CommonForm commonForm;

  /**
   * getUsers returns this same map object, so callers see later additions and removals.
   */
  private static HashMap users = new HashMap();
  private static HashMap sessions = new HashMap();
  private static XsltCache xsltCache;

  private Session() {
  }

  /**
   * 私有构造器
   * @param user AUser 用户信息
   */
  private Session(AUser user) {
    this.user = user;
    users.put(user.getUnid(), user.getCommonName());
  }

  /**
   * Locks the class, the same lock removeSession takes. A repeat login with the same unid gets the
   * first Session, with its role, org unit and other fields intact.
   */
  public static synchronized Session newSession(AUser user) {
    Session session = null;

    if (sessions.containsKey(user.getUnid())) {
      session = (Session) sessions.get(user.getUnid());
    }
    else {
      session = new Session(user);
      sessions.put(user.getUnid(), session);
    }
    return session;
  }

  public void removeSession(AUser user){
    synchronized (Session.class) {
      // A user never registered, or already removed, leaves both maps untouched.
      if(!sessions.containsKey(user.getUnid())){
        return;
      }

      sessions.remove(user.getUnid());
      users.remove(user.getUnid());
    }
  }

  public void valueBound(HttpSessionBindingEvent event) {
    System.out.println("用户登录：" + user.getCommonName());
  }

  /**
   * The container calls this when the object leaves the HTTP session. Removal lets the next
   * newSession create a fresh instance.
   */
  public void valueUnbound(HttpSessionBindingEvent event) {
    System.out.println("用户注销：" + user.getCommonName());

    removeSession(user);
  }

  public static HashMap getUsers() {
    return users;
  }

  public static XsltCache getXsltCache(){
    return XsltCache.newInstance();
  }

  public AUser getUser() {
    return user;
  }

  public HttpServletRequest getRequest() {
    return request;
  }

  public void setRequest(HttpServletRequest request) {
    this.request = request;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public CommonForm getCommonForm() {
    return commonForm;
  }

  public void setCommonForm(CommonForm commonForm) {
    this.commonForm = commonForm;
  }

  public AOrgUnit getOrgunit() {
    return orgunit;
  }

  public void setOrgunit(AOrgUnit orgunit) {
    this.orgunit = orgunit;
  }

  public ARole getRole() {
    return role;
  }

  public void setRole(ARole role) {
    this.role = role;
  }
}
