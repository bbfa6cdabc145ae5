/*
 * Holds one picture's ids, URLs and path parts as public Strings, with a toString that shows only
 * the file_* fields.
 */
package com.beldefen.wang.ui.bean.guides.account;

import java.io.Serializable;

public class PicListBean implements Serializable {

    public String file_id;
    public String file_url;
    public String file_small_url;

    public String name;
    public String path;
    public String base_url;
    public String file_type;

    public String id;

    /**
     * Kept explicitly because declaring the three-argument constructor removes the implicit
     * no-argument one.
     */
    public PicListBean() {
    }

    /**
     * Parameter order differs from field order: small URL first, then full URL, then id; swapping
     * arguments stores the URLs in the wrong fields without any error.
     */
    public PicListBean(String file_small_url, String file_url, String file_id) {
        this.file_small_url = file_small_url;
        this.file_url = file_url;
        this.file_id = file_id;
    }

    @Override
    public String toString() {
        // name, path, base_url, file_type and id are left out, so two beans that differ only in
        // those fields print the same text.
        return "PicListBean{" +
                "file_id='" + file_id + '\'' +
                ", file_url='" + file_url + '\'' +
                ", file_small_url='" + file_small_url + '\'' +
                '}';
    }
}
