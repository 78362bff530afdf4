package com.zennoza.ftl.paging;

import java.io.Serializable;

/**
 * Contains metadata for paged data.
 * <p/>
 * The meaning of the fields will change depending on the type of paging used. Some forms of paging use
 * totalPages, pageNumber while other forms of paging use itemsPerPage, startAt, and  endAt.
 * <p/>
 */
public class PagingInfo implements Serializable {


    private int totalItems;
    private int itemsPerPage;
    private int totalPages;
    private int pageNumber;
    private int startAt;
    private int endAt;


    /**
     * This is a convenience method that will create a calculate the
     * fields for you.
     *
     * @param aTotalNumberOfItems the total number of items.
     * @param aItemsPerPage       how many items we want to show on each page.
     * @param aSkipToPage         what page to skip to (the first page is page 0).
     */
    public static PagingInfo calculatePagingInfo(int aTotalNumberOfItems, int aItemsPerPage, int aSkipToPage) {
        // Example: 45 items, 10 per page, skip to 7 gives 5 pages. The page is clamped to 4, so
        // startAt is 41 and endAt is 45.
        PagingInfo info = new PagingInfo(aTotalNumberOfItems, aItemsPerPage);

        // The single-page path ignores aSkipToPage. Zero items gives startAt 1 and endAt 0, which
        // is an empty range.
        if (aTotalNumberOfItems <= aItemsPerPage) {
            // we only have one page.
            info.setTotalPages(1);
            info.setPageNumber(0);
            info.setStartAt(1);
            info.setEndAt(aTotalNumberOfItems);
        } else {
            // we'll be working with numbers and it's 
            // easier to work with 0 index approach than 
            // the 1 based approach used by people.
            //
            //  0..n  then add 1 to tostring.        

            info.setTotalPages((int) Math.ceil((float) aTotalNumberOfItems / aItemsPerPage));

            int localPageNumber = aSkipToPage;

            // if the person asks for a page that is greater
            // than the total pages available, we will
            // force them to a valid page.
            if (localPageNumber >= info.getTotalPages()) {
                localPageNumber = info.getTotalPages() - 1;
            }

            // if the person asks for a page that is less than
            // zero then force it to 0.
            if (localPageNumber < 0) {

                localPageNumber = 0;
            }

            info.setPageNumber(localPageNumber);

            // startAt and endAt are 1-based inclusive item positions, while pageNumber is 0-based.
            // Page 2 at 10 per page covers 21..30.
            int localStartAt = (localPageNumber * aItemsPerPage) + 1;
            int localEndAt = (localPageNumber * aItemsPerPage) + aItemsPerPage;

            // Only the last page can be short. Its end is cut back to the item count.
            if (localEndAt > aTotalNumberOfItems) {
                localEndAt = aTotalNumberOfItems;
            }

            info.setStartAt(localStartAt);
            info.setEndAt(localEndAt);
        }


        return info;
    }


    /**
     * This simple constructor does not work with all paging schemes but is useful for getting
     * the basic number of records you want.
     */
    public PagingInfo(int aTotalItems, int aItemsPerPage) {
        totalItems = aTotalItems;
        itemsPerPage = aItemsPerPage;
    }


    public PagingInfo(int aTotalItems, int aItemsPerPage, int aTotalPages, int aPageNumber, int aStartAt, int aEndAt) {
        totalItems = aTotalItems;
        itemsPerPage = aItemsPerPage;
        totalPages = aTotalPages;
        pageNumber = aPageNumber;
        startAt = aStartAt;
        endAt = aEndAt;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public void setItemsPerPage(int aItemsPerPage) {
        itemsPerPage = aItemsPerPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int aTotalPages) {
        totalPages = aTotalPages;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int aPageNumber) {
        pageNumber = aPageNumber;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int aStartAt) {
        startAt = aStartAt;
    }

    public int getEndAt() {
        return endAt;
    }

    public void setEndAt(int aEndAt) {
        endAt = aEndAt;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int aTotalItems) {
        totalItems = aTotalItems;
    }

    public boolean isFirstPage() {
        return (pageNumber == 0);
    }

    public boolean isLastPage() {
        // page numbers are 0 based
        return (pageNumber == totalPages - 1);
    }

    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if ((anObject == null) || (getClass() != anObject.getClass())) {
            return false;
        }

        final PagingInfo that = (PagingInfo) anObject;

        if (endAt != that.endAt) {
            return false;
        }
        if (itemsPerPage != that.itemsPerPage) {
            return false;
        }
        if (pageNumber != that.pageNumber) {
            return false;
        }
        if (startAt != that.startAt) {
            return false;
        }
        if (totalItems != that.totalItems) {
            return false;
        }
        if (totalPages != that.totalPages) {
            return false;
        }

        return true;
    }

    /**
     * This uses the same six fields as equals, so equal objects hash equally.
     */
    public int hashCode() {
        int result;
        result = totalItems;
        result = (29 * result) + itemsPerPage;
        result = (29 * result) + totalPages;
        result = (29 * result) + pageNumber;
        result = (29 * result) + startAt;
        result = (29 * result) + endAt;
        return result;
    }
}
