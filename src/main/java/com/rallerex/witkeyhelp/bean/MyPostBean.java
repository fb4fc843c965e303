/*
 * Maps the list response of the release endpoints, and a single RowsBean is also the detail
 * response. Gson fills the private fields by reflection, and Lombok adds getters everywhere.
 * Setters exist only on the flags and counters that the detail screen changes in place.
 */
package com.rallerex.witkeyhelp.bean;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class MyPostBean {

    private ReturnObjectBean returnObject;

    @Getter
    public static class ReturnObjectBean {
        private int total;
        private List<RowsBean> rows;

        @Getter
        public static class RowsBean {
            private int businessId;
            private String title;
            private int orderState;
            private int orderId;
            /**
             * Mutable so the detail screen can update a loaded row after the server accepts a
             * change.
             */
            @Setter
            private int isHide;
            @Setter
            private int isCollections;
            @Setter
            private int collectionCount;
            @Setter
            private int shareCount;
            @Setter
            private int commentCount;
        }
    }
}
