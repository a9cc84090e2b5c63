/*
 * Holds a list of announcement entries as plain data. The outer object carries only the Detail
 * list, and each nested DetailBean carries one entry's fields, all kept as strings. There is no
 * logic beyond getters and setters, so any parsing or conversion of these values happens in
 * callers.
 */
package com.cytelor.abm.pojo;

import java.util.List;

public class Announcement {

    /**
     * Null until setDetail is called, since no default list is assigned.
     */
    private List<DetailBean> Detail;

    public List<DetailBean> getDetail() {
        return Detail;
    }

    public void setDetail(List<DetailBean> Detail) {
        this.Detail = Detail;
    }

    /**
     * One entry; HitNumber, IsShow, CreateTime and Sort are strings, so any numeric, flag or date
     * use needs parsing by the caller.
     */
    public static class DetailBean {
        private String ID;
        private String Title;
        /**
         * Body text of a single entry, separate from the outer class's Detail list despite the
         * shared name.
         */
        private String Detail;
        private String HitNumber;
        private String IsShow;
        private String CreateTime;
        private String TitleColor;
        private String Sort;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDetail() {
            return Detail;
        }

        public void setDetail(String Detail) {
            this.Detail = Detail;
        }

        public String getHitNumber() {
            return HitNumber;
        }

        public void setHitNumber(String HitNumber) {
            this.HitNumber = HitNumber;
        }

        public String getIsShow() {
            return IsShow;
        }

        public void setIsShow(String IsShow) {
            this.IsShow = IsShow;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getTitleColor() {
            return TitleColor;
        }

        public void setTitleColor(String TitleColor) {
            this.TitleColor = TitleColor;
        }

        public String getSort() {
            return Sort;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
        }
    }
}
