/*
 * Plain data holder for one discount on an order: its id, money amount, display texts and a type
 * code that tells a reduction (0) from a voucher (1).
 */
package cn.uc.paysdk.core.data.discount;

/**
 * 优惠：type 0为立减，1为代金券
 */
public class Privilege {

    private String id;
    private double amount;
    private String tips;
    private String name;
    /**
     * PayParam.chosen matches only 0 and 1 here, so a privilege with any other value is never
     * picked as the order's reduction or voucher.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
