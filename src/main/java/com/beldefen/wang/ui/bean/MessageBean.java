/*
 * Holds a page of messages plus paging data, and a single message shaped as one list item. Fields
 * are private with accessors, except some ItemsBean fields read directly.
 */
package com.beldefen.wang.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of messages (v1/message), and one message, as the list and a push deliver it.
 */
public class MessageBean implements Serializable {
    private List<ItemsBean> items;
    /**
     * The leading underscore matches the reply's key, so the field must keep this name to be
     * filled.
     */
    private MetaBean _meta;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public MetaBean get_meta() {
        return _meta;
    }

    public void set_meta(MetaBean _meta) {
        this._meta = _meta;
    }

    /**
     * The page just returned and the page size; a page holding fewer than perPage items means no
     * page follows.
     */
    public static class MetaBean implements Serializable {
        private int currentPage;
        private int perPage;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPerPage() {
            return perPage;
        }

        public void setPerPage(int perPage) {
            this.perPage = perPage;
        }
    }

    public static class ItemsBean implements Serializable {
        /** unread messages left, after this one's status changed */
        public int count;
        /**
         * Typed Object, so these keep whatever value the reply holds, without conversion to a
         * fixed type.
         */
        public Object from_company_id;
        public String relation_id;
        public Object to_user_id;
        public int is_deleted;
        public String title;
        public String message;
        public int msg_type;
        public int role_type;
        private int id;
        /** 0 unread, 1 read */
        private int status;
        /** seconds */
        private long created_at;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public int getMsg_type() {
            return msg_type;
        }
    }
}
