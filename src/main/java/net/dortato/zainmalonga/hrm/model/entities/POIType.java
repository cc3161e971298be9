package net.dortato.zainmalonga.hrm.model.entities;

/**
 * Type of point of interest. A type with a null groupCode is a top item; otherwise groupCode
 * and groupName name its parent type.
 */
public class POIType {
    private String code;
    private String name;
    private String groupCode;
    private String groupName;
    private String description;
    private int priority;
    private String iconName;

    public POIType() {
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIconName() {
        return iconName;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Choice dialogs label their rows with this text, so it is the name alone.
     */
    @Override
    public String toString() {
        return getName();
    }
}
