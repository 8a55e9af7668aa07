/*
 * Shared values: the image subfolder StorageUtils appends to a storage root, a scale ratio, and
 * CRUD action names with string values.
 */
package com.cybedor.util;

public class Constants {

    public static String IMAGES_PATH = "/needa/images/";
    public static double SCALE_RATIO = 0.2;

    public enum CrudAction {
        CREATE("create"),
        UPDATE("update"),
        DELETE("delete");

        protected String value;

        CrudAction(String value) {
            this.value = value;
        }

    }

}
