/*
 * Pairs a list of items with the PagingInfo that describes it, both kept as passed in; equals and
 * hashCode are built from the two together.
 */
package com.zennoza.ftl.paging;

import java.io.Serializable;
import java.util.List;

/**
 * Represents some paged data and some paging metadata.
 * <p/>
 *
 */
public class PagedData<T> implements Serializable {

    private List<T> data;
    private PagingInfo pagingInfo;

    public PagedData(List<T> aData, PagingInfo aPagingInfo) {
        data = aData;
        pagingInfo = aPagingInfo;
    }

    /**
     * Returns the same list as getPagedData, seen through a raw List type.
     */
    public <T> List getData() {
        return data;
    }

    public PagingInfo getPagingInfo() {
        return pagingInfo;
    }

    public List<T> getPagedData() {
        return data;
    }

    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if ((anObject == null) || (getClass() != anObject.getClass())) {
            return false;
        }

        final PagedData pagedData = (PagedData) anObject;

        if ((data != null) ? (!data.equals(pagedData.data)) : (pagedData.data != null)) {
            return false;
        }
        if ((pagingInfo != null) ? (!pagingInfo.equals(pagedData.pagingInfo)) : (pagedData.pagingInfo != null)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        result = ((data != null) ? data.hashCode() : 0);
        // Combines the two hashes with multiplier 29, a null field counting as 0, so objects equal
        // by equals always hash alike.
        result = (29 * result) + ((pagingInfo != null) ? pagingInfo.hashCode() : 0);
        return result;
    }
}
