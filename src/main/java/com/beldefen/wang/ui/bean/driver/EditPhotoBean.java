package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;

/**
 * The whole answer of v1/car/car/optphoto, read by hand: status 200 carries the stored photo.
 */
public class EditPhotoBean implements Serializable {

    private int status;
    private CarInfoBean.PhotoBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CarInfoBean.PhotoBean getData() {
        return data;
    }

    public void setData(CarInfoBean.PhotoBean data) {
        this.data = data;
    }
}
