package com.rensanix.loong.module.mine.model.bean;

import java.util.List;

/**
 * One page of the user's favourite shops (getCollectionSellerListPage).
 */
public class FavoriteInfo {
    private int totalPage;
    private List<SellerListBean> sellerList;

    public int getTotalPage() {
        return totalPage;
    }

    public List<SellerListBean> getSellerList() {
        return sellerList;
    }

    /**
     * One favourite shop. check is the list's edit-mode selection, not sent by the server.
     */
    public static class SellerListBean {
        private int id;
        private String sellerName;
        private String sellerLogoPath;
        private double orderScore;
        private String km;
        private int monthSel;
        private boolean check;

        public int getId() {
            return id;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getSellerLogoPath() {
            return sellerLogoPath;
        }

        public double getOrderScore() {
            return orderScore;
        }

        public String getKm() {
            return km;
        }

        public int getMonthSel() {
            return monthSel;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
