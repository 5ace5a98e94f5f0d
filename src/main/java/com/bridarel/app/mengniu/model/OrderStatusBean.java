/*
 * Values come only from the constructor, since there are no setters. getPickerViewText gives the
 * picker the status text, and getId lets the caller map a chosen row back to its id.
 */
package com.bridarel.app.mengniu.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A picker entry: an id and the label shown (status).
 */
public class OrderStatusBean implements IPickerViewData {
    private String id;
    private String status;

    public OrderStatusBean(String id, String status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public String getPickerViewText() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
