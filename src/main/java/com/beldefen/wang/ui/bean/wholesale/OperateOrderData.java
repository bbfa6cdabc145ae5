/*
 * Holds one operated order: its number, confirmer and confirm time, money amounts kept as strings,
 * a tp int, two float amounts still to pay or refund, a team leader flag, a refund total and a
 * tourist count. The class has public fields only and computes nothing.
 */
package com.beldefen.wang.ui.bean.wholesale;

import java.io.Serializable;

public class OperateOrderData implements Serializable {

    /**
     * "id": "1",
     "order_no": "12345678910",
     "order_surer": "1001",
     "order_surer_time": "2017-11-15",
     "total_amount": "50000.00",
     "need_settlement_amt": "45000.00",
     "actual_pay_amount": "4000.00",
     "deposit": "10000.00",
     "settlement_amount": "30000.00",
     "rebate": "40000.00",
     "xianfan": "300.00",
     "xianfan_rt": "0.90",
     "tp": 1
     */
    public String id;
    public String company_name;
    public String order_no;
    public String order_surer;
    public String order_surer_time;
    public String total_amount;
    public String need_settlement_amt;
    public String actual_pay_amount;
    public String deposit;
    public String settlement_amount;
    public String rebate;
    public String xianfan;
    public String xianfan_rt;
    public int tp;


    //待支付结算金额
    public float wait_pay_amount;
    //待收款退款金额
    public float wait_refund_amount;
    //是否有团队负责人
    public int has_leader;
    //退款单的退款总金额
    public String refund_amount;


    public String tourist_count;//入住游客数(付款确认后返回)

}
