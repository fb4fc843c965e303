package com.rallerex.witkeyhelp.bean;

import java.util.List;

public class MyPostBean {

    private ReturnObjectBean returnObject;

    public ReturnObjectBean getReturnObject() {
        return returnObject;
    }

    public static class ReturnObjectBean {
        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private int businessId;
            private String title;
            private int orderState;
            private int orderId;
            private int isHide;
            private int isCollections;
            private int collectionCount;
            private int shareCount;
            private int commentCount;

            public int getBusinessId() {
                return businessId;
            }

            public String getTitle() {
                return title;
            }

            public int getOrderState() {
                return orderState;
            }

            public int getOrderId() {
                return orderId;
            }

            public int getIsHide() {
                return isHide;
            }

            public void setIsHide(int isHide) {
                this.isHide = isHide;
            }

            public int getIsCollections() {
                return isCollections;
            }

            public void setIsCollections(int isCollections) {
                this.isCollections = isCollections;
            }

            public int getCollectionCount() {
                return collectionCount;
            }

            public void setCollectionCount(int collectionCount) {
                this.collectionCount = collectionCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }
        }
    }
}
