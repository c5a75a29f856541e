/*
 * Same shape as PayInfo, except the payload is a PayWxOrder object instead of a string. Only the
 * payment method has a setter.
 */
package cn.ralravan.football.net.model.pay;

public class PayWxInfo {
    private int pay_method;
    private PayWxOrder pay_str;
    private String order_id;

    public int getPayMethod() {
        return pay_method;
    }

    public void setPayMethod(int payMethod) {
        this.pay_method = payMethod;
    }

    public PayWxOrder getPayStr() {
        return pay_str;
    }

    public String getOrder_id() {
        return order_id;
    }
}
