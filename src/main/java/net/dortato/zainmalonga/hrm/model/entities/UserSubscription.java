package net.dortato.zainmalonga.hrm.model.entities;

/**
 * Subscription plan the user can buy to contact sellers and post ads: an amount in FCFA for a
 * number of days.
 */
public class UserSubscription {
    private String code;
    private String name;
    private int days;
    private int amount;

    public UserSubscription() {
    }

    public int getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public int getDays() {
        return days;
    }

    public String getName() {
        return name;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The subscription picker (ArrayAdapter) shows this text. Example: "Mensuel - 5000 FCFA / 30
     * jours".
     */
    @Override
    public String toString() {
        return getName() + " - " + getAmount() + " FCFA / " + getDays() + " jours";
    }
}
