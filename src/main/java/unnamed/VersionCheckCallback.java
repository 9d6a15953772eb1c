/*
 * Handles the reply to an application version check. On a result it clears the manager's
 * in-progress flag and tests the returned Android version with isUpToDate, calling promptUpdate
 * only when that test fails.
 */
package unnamed;

import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.ApplicationVersion;
import com.taldavo.lwRvCam.utils.ApplicationVersionManager;

public class VersionCheckCallback implements ICallback<ApplicationVersion> {
    public final ApplicationVersionManager manager;

    public VersionCheckCallback(ApplicationVersionManager applicationVersionManager) {
        this.manager = applicationVersionManager;
    }

    @Override
    public void onError(int responseCode) {
    }

    @Override
    public void onResult(IResponse<ApplicationVersion> iResponse) {
        // The flag is cleared before the data is read, so it resets even if getData or
        // getAndroidVersion then throws.
        ApplicationVersionManager.setCheckInProgress(this.manager, false);
        String androidVersion = iResponse.getData().getAndroidVersion();
        if (!ApplicationVersionManager.isUpToDate(this.manager, androidVersion)) {
            ApplicationVersionManager.promptUpdate(this.manager);
        }
    }
}
