/*
 * Keeps paging state for list screens that request pages of 15: the page number taken from the
 * last response's request and the server's total count. Both the page number and the refresh
 * decision are read back from the request's pageNo parameter.
 */
package com.elralio.framework.utils;

import com.elralio.framework.beans.BaseListData;
import com.elralio.framework.core.api.APIResponse;

import java.util.List;

public class PageUtil {

    private int currentPage = 0;
    private int lastCount;

    public PageUtil() {

    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void onResponse(APIResponse resp) {
        try {
            // If pageNo is missing or not an Integer, the exception is printed and the previous
            // page number is kept.
            currentPage = (Integer) resp.getRequest().getParams().get("pageNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRefresh(APIResponse resp) {
        try {
            int pageNo = (Integer) resp.getRequest().getParams().get("pageNo");
            if (pageNo == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or non-Integer pageNo counts as a refresh, so the list is replaced rather
            // than appended to.
            return true;
        }
        return false;
    }

    public <T> boolean hasData(BaseListData<T> data) {
        List<T> items = data.getRows();
        return items != null && items.size() > 0;
    }

    public boolean isLoadMoreEnable() {
        // True when the recorded count is at least one page size of 15; 15 or 40 passes, 14 does
        // not.
        return lastCount >= 15;
    }

    public void setLastCount(int lastCount) {
        this.lastCount = lastCount;
    }
}
