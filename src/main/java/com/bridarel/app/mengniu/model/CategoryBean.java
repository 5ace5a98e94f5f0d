package com.bridarel.app.mengniu.model;

/**
 * Element type of the unused category list in HomeHomeFragment, with no fields.
 */
public class CategoryBean {
}
