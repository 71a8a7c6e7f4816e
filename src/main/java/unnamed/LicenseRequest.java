package unnamed;

import com.lorvovik.virtuino_hmi.ActivityBuy;

/**
 * The online activation request of ActivityBuy: the screen that asked, the e-mail the licence is
 * for (label) and the device's android_id (code). ProductLoader hands them on to ActivationTask.
 */
public final class LicenseRequest {
    public final ActivityBuy activity;
    public final String label;
    public final String code;

    public LicenseRequest(ActivityBuy activity, String label, String code) {
        this.activity = activity;
        this.label = label;
        this.code = code;
    }
}
