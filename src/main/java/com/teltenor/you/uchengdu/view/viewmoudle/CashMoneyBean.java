package com.teltenor.you.uchengdu.view.viewmoudle;

/**
 * The cash account, in hundredths: the balance and the cash-out threshold.
 */
public class CashMoneyBean {
    /**
     * The value is in hundredths, so 1234.0 means 12.34.
     */
    private double available;
    /**
     * This is the cash-out threshold, in the same unit as available.
     */
    private double canCashOut;

    public double getAvailable() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    public double getCanCashOut() {
        return canCashOut;
    }

    public void setCanCashOut(double canCashOut) {
        this.canCashOut = canCashOut;
    }
}
