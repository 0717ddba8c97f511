/*
 * One installment as sent by the server; a missing amount stays null, emiDate is the server's text
 * unparsed, and status defaults to 0.
 */
package com.ralsarix.eld.models;

public class EmiDatum {
    private Double amount;
    private String emiDate;
    private int status;

    public Double getAmount() {
        return amount;
    }

    public String getEmiDate() {
        return emiDate;
    }

    public int getStatus() {
        return status;
    }
}
