/*
 * Carries the car-info answer. car_info holds the car's own data and review state, opt_status
 * tells whether the car may be edited, and imgs holds its documents and photos, each typed by
 * file_type. The nested types are plain holders with accessors, except for the four pricing and
 * reception fields of CarBaseInfoBean, which are public and read directly. Everything is
 * Serializable, so the tree can be passed between screens in one piece.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆资料 (v1/car/car/getinfo): the car, whether it may be edited now, and its photos.
 */
public class CarInfoBean implements Serializable {

    /**
     * A reference field, so it stays null until something sets it; check it before reading the
     * car's fields.
     */
    private CarBaseInfoBean car_info;
    /**
     * 2: no open order, the car may be edited.
     */
    private int opt_status;
    /**
     * Photos of every kind share one list; pick a slot by PhotoBean.file_type, not by position.
     */
    private List<PhotoBean> imgs;

    public CarBaseInfoBean getCar_info() {
        return car_info;
    }

    public void setCar_info(CarBaseInfoBean car_info) {
        this.car_info = car_info;
    }

    public int getOpt_status() {
        return opt_status;
    }

    public void setOpt_status(int opt_status) {
        this.opt_status = opt_status;
    }

    public List<PhotoBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<PhotoBean> imgs) {
        this.imgs = imgs;
    }

    public static class CarBaseInfoBean implements Serializable {
        /**
         * Numeric id of the car record, unlike the String id of each photo.
         */
        private int id;
        private String sj_driver_id;
        /**
         * 0 审核中, 1 审核通过, 2 审核不通过
         */
        private int audit_status;
        /**
         * Free text to show alongside audit_status.
         */
        private String audit_memo;
        /**
         * "1" 大巴, "2" 商务车, "3" 其他, "4" 小轿车
         */
        private String model;
        private String brand;
        private int seat_amount;
        private String number;
        /**
         * Kept as a long so the raw value is not narrowed; this class does not fix its unit.
         */
        private long first_enabled_at;
        private String body_name;
        private String memo;
        /**
         * Public with no accessors, unlike the fields above; callers read and write it directly.
         * The pricing values are text.
         */
        public String day_pricing;
        public String kilometer_pricing;
        /**
         * Primitive ints, so they read 0 until set.
         */
        public int reception_lowest;
        public int is_reception;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSj_driver_id() {
            return sj_driver_id;
        }

        public void setSj_driver_id(String sj_driver_id) {
            this.sj_driver_id = sj_driver_id;
        }

        public int getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(int audit_status) {
            this.audit_status = audit_status;
        }

        public String getAudit_memo() {
            return audit_memo;
        }

        public void setAudit_memo(String audit_memo) {
            this.audit_memo = audit_memo;
        }

        /**
         * Returns the code as a String, so compare with "1" and not with 1.
         */
        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public int getSeat_amount() {
            return seat_amount;
        }

        public void setSeat_amount(int seat_amount) {
            this.seat_amount = seat_amount;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public long getFirst_enabled_at() {
            return first_enabled_at;
        }

        public void setFirst_enabled_at(long first_enabled_at) {
            this.first_enabled_at = first_enabled_at;
        }

        public String getBody_name() {
            return body_name;
        }

        public void setBody_name(String body_name) {
            this.body_name = body_name;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }

    /**
     * One photo of the car. file_type: "5" 行驶证正面, "6" 行驶证反面, "7" 车辆照片, "8" 营运证.
     */
    public static class PhotoBean implements Serializable {
        private String id;
        /**
         * The image location comes in two parts, base_url and path, each kept as given.
         */
        private String base_url;
        private String path;
        /**
         * A String code, so compare with "7" and not with 7.
         */
        private String file_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }
    }
}
