package selnotia.repairnow.fixedproblems.AdsController;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad.
 */
public class AdsController {

    public static void showInterestial(Activity activity) {
    }
}
