/*
 * Payment data made of a method code, a string payload and an order id. The payload is exposed as
 * getPayStr/setPayStr over the pay_str field, and order_id can only be read.
 */
package cn.ralravan.football.net.model.pay;

public class PayInfo {
    private int pay_method;
    private String pay_str;
    private String order_id;

    public int getPayMethod() {
        return pay_method;
    }

    public void setPayMethod(int payMethod) {
        this.pay_method = payMethod;
    }

    public String getPayStr() {
        return pay_str;
    }

    public void setPayStr(String pay_data) {
        this.pay_str = pay_data;
    }

    public String getOrder_id() {
        return order_id;
    }
}
