/*
 * Kinds of Android resource values, each matching a typed Resources getter such as getColor or
 * getStringArray.
 */
package com.obdatia.networkapp.xutils.view;

public enum ResType {
    Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
    Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
