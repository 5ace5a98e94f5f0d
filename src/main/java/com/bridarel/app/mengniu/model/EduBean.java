/*
 * Wraps one education option for a picker: the constructor sets all four fields, and only name is
 * ever read back, through getPickerViewText, since the other fields have no getters.
 */
package com.bridarel.app.mengniu.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Education entry of the picker in UserInfoActivity; the picker shows name.
 */
public class EduBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;


    public EduBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
