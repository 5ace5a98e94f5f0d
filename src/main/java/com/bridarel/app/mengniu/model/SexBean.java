/*
 * An entry for a picker: the constructor sets all four fields once and there are no setters. The
 * picker reads the label through getPickerViewText, and the caller reads the chosen value through
 * getId.
 */
package com.bridarel.app.mengniu.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Gender entry of the picker in UserInfoActivity: id 1 = 男, 0 = 女; the picker shows name.
 */
public class SexBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public SexBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Returns a long, so comparing it with an int code widens the int, and 1 == getId() holds for
     * the entry built with id 1.
     */
    public long getId() {
        return id;
    }
}
