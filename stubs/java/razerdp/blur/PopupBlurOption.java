/*
 * Stand-in for BasePopup 2.x (razerdp.blur; the served 3.x lacks the 2.x API the app uses): the
 * blur settings a popup is given. Blurring is rendering only; the stand-in keeps the settings.
 */
package razerdp.blur;

import android.view.View;

public class PopupBlurOption {
    private View blurView;
    private float blurRadius;

    public PopupBlurOption setBlurView(View blurView) {
        this.blurView = blurView;
        return this;
    }

    public PopupBlurOption setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }
}
