/*
 * Orders NoticeItem objects so that unread notices come before read ones; NoticeManager hands it
 * to Collections.sort.
 */
package com.tortetro.mobilesdk.notice;

import java.util.Comparator;

final class NoticeComparator implements Comparator{
    
    
    private NoticeManager manager;

    NoticeComparator(NoticeManager manager) {
        this.manager = manager;
    }
    
    /**
     * Returns 0 when both items have the same read state, 1 when only lhs is read and -1 when only
     * rhs is read. Because Collections.sort is stable, items with equal read state keep their
     * parsed order.
     */
    @Override
    public final int compare(Object lhs, Object rhs) {
        NoticeItem o1 = (NoticeItem) lhs;
        NoticeItem o2 = (NoticeItem) rhs;
        if ((o1.isRead() && o2.isRead()) || (!o1.isRead() && !o2.isRead())) {
            return 0;
        } else if (o1.isRead() && !o2.isRead()) {
            return 1;
        } else {
            return -1;
        }
    }
    
    private static int compareByAward(NoticeItem o1, NoticeItem o2) {
        if ((o1.isRead() && o2.isRead()) || (!o1.isRead() && !o2.isRead())) {
            return 0;
        } else if (o1.isRead() && !o2.isRead()) {
            return 1;
        } else {
            return -1;
        }
    }
   

}
