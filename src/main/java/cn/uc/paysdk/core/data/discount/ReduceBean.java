/*
 * Describes one reduction event. appliesTo decides whether its privilege may be used with a given
 * payment code, while the other fields are only stored and read back.
 */
package cn.uc.paysdk.core.data.discount;

/**
 * 立减活动：main_pays为适用的支付方式编码（逗号分隔，空为全部）
 */
public class ReduceBean {

    private String eventId;
    private String mainPays;
    private String tips;
    private Privilege privilege;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setMainPays(String mainPays) {
        this.mainPays = mainPays;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public void setPrivilege(Privilege privilege) {
        this.privilege = privilege;
    }

    /**
     * 是否适用于该支付方式
     */
    public boolean appliesTo(String payType) {
        // A null or blank list means the event is open to every payment type, including a null
        // payType.
        if (mainPays == null || mainPays.trim().length() == 0) {
            return true;
        }
        // Codes are trimmed but payType is compared exactly, so with mainPays " 207, 401" the type
        // "401" matches, while " 401" or null does not.
        for (String code : mainPays.split(",")) {
            if (code.trim().equals(payType)) {
                return true;
            }
        }
        return false;
    }
}
