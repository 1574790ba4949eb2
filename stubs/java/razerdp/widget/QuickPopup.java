/*
 * Stand-in for BasePopup 2.x (razerdp.widget): a popup whose content is one layout, configured by
 * a QuickPopupConfig (gravity, dismiss on outside touch).
 */
package razerdp.widget;

import android.content.Context;
import android.view.View;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupConfig;

public class QuickPopup extends BasePopupWindow {
    private final int layoutId;

    public QuickPopup(Context context, int layoutId, QuickPopupConfig config) {
        super(context, true);
        this.layoutId = layoutId;
        delayInit();
        setPopupGravity(config.getGravity());
        setAllowDismissWhenTouchOutside(config.isDismissOnOutSideTouch());
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(layoutId);
    }
}
