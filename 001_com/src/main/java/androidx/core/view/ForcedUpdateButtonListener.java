package androidx.core.view;

import com.valberen.sau.common.compatible.SauDialogController;
import com.valberen.sau.common.compatible.SauGlobals;
import com.valberen.sau.common.compatible.UpdateParams;

/**
 * Buttons of the update dialog for a downloaded update that must be taken: the positive button
 * installs, the negative one leaves.
 */
public final class ForcedUpdateButtonListener implements SauDialogController.OnButtonClickListener {
    public final Object target;

    public ForcedUpdateButtonListener(Object target) {
        this.target = target;
    }

    @Override
    public void onClick(int which) {
        // -1 is the positive button, -2 the negative one
        if (which == -1) {
            ((UpdateParams.UpdateParamsHolder) SauGlobals.sharedClient).onPositiveButton();
        } else if (which == -2) {
            ((UpdateParams.UpdateParamsHolder) SauGlobals.sharedClient).onNegativeButton();
        }
    }
}
