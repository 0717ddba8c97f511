/*
 * Gson reads the status and deleteDevice replies into this; code stays 0 if the JSON lacks it.
 */
package com.ralsarix.eld.models;

public class Code {
    private int code;

    public int getCode() {
        return code;
    }
}
