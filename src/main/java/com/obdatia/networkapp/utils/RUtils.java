/*
 * Reads a public static int field by name through reflection. Any lookup or access failure becomes
 * an IllegalArgumentException naming both the field and the class.
 */
package com.obdatia.networkapp.utils;

public class RUtils {

    /**
     * 按名字从R.id这类类中取id
     */
    public static int getId(String name, Class<?> rIdClass) {
        try {
            return rIdClass.getField(name).getInt(null);
        } catch (Exception e) {
            throw new IllegalArgumentException("no id " + name + " in " + rIdClass.getName());
        }
    }
}
