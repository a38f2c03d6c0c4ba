/*
 * Holds one page of a view result: the page's iterator, the total number of results, the page size
 * and the current page number. The total page count is worked out again whenever getPageCount is
 * called. That same step moves the current page back to 1 if it lies past the last page.
 */
package com.pelnetro.oa.view;

import java.util.Iterator;

/**
 * <code>ViewPage</code>文档用来记录和展现分页结果集的。<br>
 *
 *
 */
public class ViewPage {

  public void doPageBreak() {

    // The integer division already rounds up, so Math.ceil has nothing left to change. With 31
    // results and 15 per page, (31 + 14) / 15 gives 3 pages; 0 results give 0 pages; a page size
    // of 0 throws ArithmeticException.
    this.allpages = (int) Math.ceil( (this.totalCount + this.countPerPage - 1) /
                    this.countPerPage);
    // With 3 pages, a current page of 5 becomes 1. With 0 results, allpages is 0, so the current
    // page is also set to 1.
    if (this.currentPageCount > this.allpages) {
      this.currentPageCount = 1;
    }

  }

  public ViewPage() {
  }

  /**
   * 取得每页的结果数。
   * @return int
   */
  public int getCountPerPage() {
    return this.countPerPage;
  }

  /**
   * 取得当前页号。
   * @return int
   */
  public int getCurrentPageCount() {
    return this.currentPageCount;
  }

  /**
   * 取得分页的结果集。
   * @return Iterator
   */
  public Iterator getResult() {
    return this.result;
  }

  /**
   * 取得总的结果数。
   * @return int
   */
  public int getTotalCount() {
    return this.totalCount;
  }

  /**
   * 设置每页的结果数。
   * @param countPerPage int
   */
  public void setCountPerPage(int countPerPage) {
    this.countPerPage = countPerPage;
  }

  /**
   * 设置当前页号。
   * @param currentPageCount int
   */
  public void setCurrentPageCount(int currentPageCount) {
    this.currentPageCount = currentPageCount;
  }

  /**
   * 设置分页的结果集。
   * @param result Iterator
   */
  public void setResult(Iterator result) {
    this.result = result;
  }

  /**
   * 设置总的结果数。
   * @param totalCount int
   */
  public void setTotalCount(int totalCount) {
    this.totalCount = totalCount;
  }

  /**
   * Calls doPageBreak first, so it can also change the current page number as a side effect.
   */
  public int getPageCount() {
    this.doPageBreak();
    return this.allpages;
  }

  private int totalCount = 0;
  private int currentPageCount = 1;
  private int countPerPage = 15;
  private Iterator result;
  /**
   * 所有页数。
   */
  private int allpages = 1;

}
