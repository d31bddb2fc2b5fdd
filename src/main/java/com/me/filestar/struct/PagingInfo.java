/*
 * Gathers pages of a list result and tracks whether more can be fetched. T must be a List, since
 * every method casts data to List. setData appends a page, updates the total and advances the page
 * counter, and bEnd turns true once the held size reaches the total.
 */
package com.me.filestar.struct;

import java.util.List;

public class PagingInfo<T> {

	private int nTotal = 0;
	private int nCurPage = 0;
	private boolean bEnd = false;
	private T data = null;
	
	private int deleteIndex = -1;
	
	public PagingInfo(T data, int nTotal) {
		this.data = data;
		this.nTotal = nTotal;
		this.nCurPage = 0;
		
		// For example, 20 items against a total of 20 ends at once, so getNextPage returns -1.
		this.bEnd = ((List) this.data).size() >= this.nTotal;
	}
	public void setTotalCount(int nTotal) {
		this.nTotal = nTotal;
		this.bEnd = ((List) this.data).size() >= this.nTotal;
	}
	public void setForceEnd() {
		this.bEnd = true;
	}
	public boolean isEnd() {
		return this.bEnd;
	}
	public void addPage() {
		this.nCurPage++;
	}
	public int getPage() {
		return this.nCurPage;
	}
	public int getNextPage() {
		if(this.bEnd == true) {
			return -1;
		}
		else {
			return this.nCurPage + 1;
		}
	}
	public void setData(T data, int nTotal) {
		if(data == null) {
			return;
		}

		((List) this.data).addAll((List) data);
		this.setTotalCount(nTotal);
		this.addPage();
	}

	public T getData() {
		return this.data;
	}
	
	public void clear() {
		if(this.data != null) {
			((List) this.data).clear();
		}
		this.nTotal = 0;
		this.nCurPage = 0;
		this.bEnd = false;
	}
	
	// pagination: delete
	public void setDeleteIndex(int deleteIndex) {
		this.deleteIndex = deleteIndex;
	}
	public int getDeleteIndex() { return this.deleteIndex; }
	/**
	 * Removes the item at the stored index, then resets the index to -1 so a second call does
	 * nothing.
	 */
	public void delete() {
		if(this.deleteIndex >= 0) {
			if(this.data != null) {
				((List) this.data).remove(this.deleteIndex);
				this.clearDeleteIndex();
			}			
		}
	}
	
	private void clearDeleteIndex() {
		this.deleteIndex = -1;
	}
}
