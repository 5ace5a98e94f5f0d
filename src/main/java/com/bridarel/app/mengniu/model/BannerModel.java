package com.bridarel.app.mengniu.model;

/**
 * Element type of the unused banner list in HomeHomeFragment; the banner itself is read with
 * JSONObject, so this class carries no fields.
 */
public class BannerModel {
}
