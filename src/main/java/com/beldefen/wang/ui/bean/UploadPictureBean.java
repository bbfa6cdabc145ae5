/*
 * Holds the reply to an avatar upload: data, then a list of files, each as a base URL and a path.
 */
package com.beldefen.wang.ui.bean;

import java.util.List;

/**
 * The answer to an avatar upload: where each stored file now lies.
 */
public class UploadPictureBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * One entry per stored file; an upload of one avatar gives a list with one item.
         */
        private List<FilesBean> files;

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        /**
         * The base URL and the path are kept apart as sent.
         */
        public static class FilesBean {
            private String base_url;
            private String path;

            public String getBase_url() {
                return base_url;
            }

            public void setBase_url(String base_url) {
                this.base_url = base_url;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
