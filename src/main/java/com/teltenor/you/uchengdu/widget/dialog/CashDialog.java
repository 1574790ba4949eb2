/*
 * Set up by chaining, then shown. cashMoney stores the amount. showDialog inflates the layout into
 * a DiaLogBuilder dialog that ignores taps outside it, writes the amount and wires the confirm
 * button.
 */
package com.teltenor.you.uchengdu.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltenor.you.uchengdu.R;

import java.util.Locale;

/**
 * Tells the amount just cashed out; the confirm button closes it and calls onConfirm.
 */
public class CashDialog {

    private double cashMoney;

    public interface onBtnClick {
        void onConfirm();
    }

    /**
     * Amount in yuan.
     */
    public CashDialog cashMoney(double cashMoney) {
        this.cashMoney = cashMoney;
        return this;
    }

    public void showDialog(Context context, final onBtnClick onBtnClick) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cash, null);
        final DiaLogBuilder dialog = new DiaLogBuilder(context).setContentView(view).setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_cash_money)).setText(String.format(Locale.CHINA, "%.2f元", cashMoney));
        view.findViewById(R.id.tv_cash_confirm).setOnClickListener(v -> {
            // Dismisses before the callback runs; onBtnClick must not be null, or the tap throws
            // after the dialog has closed.
            dialog.setDismiss();
            onBtnClick.onConfirm();
        });
        dialog.show();
    }
}
