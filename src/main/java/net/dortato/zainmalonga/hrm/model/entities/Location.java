package net.dortato.zainmalonga.hrm.model.entities;

/**
 * Location (town or area) an item or user belongs to. Not to be confused with
 * android.location.Location.
 */
public class Location {
    private String code;
    private String name;
    private int priority;

    public Location() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Spinners built on ArrayAdapter show this text, so it is the name alone.
     */
    @Override
    public String toString() {
        return getName();
    }
}
