/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.bridarel.app.mengniu.model;

public class GroupBean {

}
