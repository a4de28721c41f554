// Stand-in for the vendor framework class android.view.OplusWindowManager: a device without it lists no windows and takes no screenshots.
package android.view;

import com.oplus.app.OplusScreenShotOptions;
import com.oplus.app.OplusScreenShotResult;
import com.oplus.app.OplusWindowInfo;

import java.util.ArrayList;
import java.util.List;

public class OplusWindowManager {
    public List<OplusWindowInfo> getAllVisibleWindowInfo() {
        return new ArrayList<>();
    }

    public OplusScreenShotResult getScreenshot(OplusScreenShotOptions options) {
        return new OplusScreenShotResult();
    }
}
