/*
 * Plain holder for a selection rule: the select types as an int array, an amount, and an array of
 * invalid operators, with the JSON key names kept as constants. Nothing is parsed here, so every
 * field stays null until its setter is called.
 */
package cn.uc.paysdk.core.precheck;

public class SelectRule {
    public static final String KEY_RULE = "rule";
    public static final String KEY_SELECT_TYPE = "select_type";
    public static final String KEY_BLANK = "";
    public static final String KEY_INVALID_OPERATORS = "invalid_operators";
    private int[] selectType;
    private Double amount;
    private String[] invalidOperators;

    public int[] getSelectType() {
        return selectType;
    }

    public void setSelectType(int[] selectType) {
        this.selectType = selectType;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String[] getInvalidOperators() {
        return invalidOperators;
    }

    public void setInvalidOperators(String[] invalidOperators) {
        this.invalidOperators = invalidOperators;
    }
}
