/*
 * Holds the parsed account-count answer: one year's settled total in price and a list of TrendBean
 * months that a chart can plot in list order. ProportionBean carries one company's share, with its
 * percent kept as text. All three types are Serializable, so the whole tree can travel in an
 * Intent or Bundle.
 */
package com.beldefen.wang.ui.bean.driver;

import java.io.Serializable;
import java.util.List;

/**
 * 账户统计 (v1/car/order/account-count): the year's settled total and its monthly trend.
 */
public class AccountcountBean implements Serializable {

    /**
     * The year is kept as text, not a number, so it is shown as received.
     */
    private String year;
    /**
     * Total for the year as a double, so sums such as 0.1 + 0.2 may need formatting before
     * display.
     */
    private double price;
    /**
     * One entry per month, in the order the list was set; nothing here sorts it.
     */
    private List<TrendBean> trend;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<TrendBean> getTrend() {
        return trend;
    }

    public void setTrend(List<TrendBean> trend) {
        this.trend = trend;
    }

    /**
     * One month: mon is "MM".
     */
    public static class TrendBean implements Serializable {
        /**
         * Two-digit month as text, e.g. "03"; parse it before using it as a number or index.
         */
        private String mon;
        private double price;

        public String getMon() {
            return mon;
        }

        public void setMon(String mon) {
            this.mon = mon;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * One company's share of the settled total.
     */
    public static class ProportionBean implements Serializable {
        private String company_name;
        /**
         * The share is kept as a String, so it is shown as set and must be parsed before any
         * arithmetic.
         */
        private String percent;
        private double price;

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
