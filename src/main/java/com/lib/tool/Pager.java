/*
 * Tracks the last page loaded. With page size 10, setCurrentPage(2, 7) makes nextPage 3 and
 * isLastPage true; setCurrentPage(2, 10) keeps loading.
 */
package com.lib.tool;

/**
 * 分页：setCurrentPage(页码, 条数) 记下已取到的页，条数少于每页条数时为最后一页。
 */
public class Pager {
	private final int pageSize;
	private int currentPage;
	private boolean lastPage;

	public Pager(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 回到第一页之前（下一次请求第 1 页） */
	public void setFirstPage() {
		currentPage = 0;
		lastPage = false;
	}

	public int nextPage() {
		return currentPage + 1;
	}

	public String nextPageToStr() {
		return String.valueOf(nextPage());
	}

	public void setCurrentPage(int page, int count) {
		currentPage = page;
		lastPage = count < pageSize;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
