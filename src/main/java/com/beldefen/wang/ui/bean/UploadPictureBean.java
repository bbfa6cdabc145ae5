package com.beldefen.wang.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上传图片的结果：data.files[] 每个文件的 base_url 和 path
 */
public class UploadPictureBean implements Serializable {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        public List<FilesBean> files;

        public List<FilesBean> getFiles() {
            return files;
        }

        public static class FilesBean implements Serializable {
            public String base_url;
            public String path;

            public String getBase_url() {
                return base_url;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
