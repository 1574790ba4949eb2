/*
 * Stand-in for BasePopup 2.x (razerdp.basepopup): settings for a QuickPopup.
 */
package razerdp.basepopup;

import android.view.Gravity;

public class QuickPopupConfig {
    private int gravity = Gravity.CENTER;
    private boolean dismissOnOutSideTouch = true;

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig dismissOnOutSideTouch(boolean dismissOnOutSideTouch) {
        this.dismissOnOutSideTouch = dismissOnOutSideTouch;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isDismissOnOutSideTouch() {
        return dismissOnOutSideTouch;
    }
}
