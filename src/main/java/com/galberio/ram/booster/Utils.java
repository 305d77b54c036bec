package com.galberio.ram.booster;

import java.util.ArrayList;

public class Utils {
    // Set by RamBooster's Done button, read by IntroActivity.
    public static boolean isBoosted;

    /**
     * Returns 1 when no app in the list has this package name, else 0. Several services can run
     * in one process, so the scan uses this to add each process only once.
     */
    static int duplicateCheck(ArrayList<App> list, String processName) {
        for (App app : list) {
            // processName must not be null, while an app with no package name just never matches.
            if (processName.equals(app.getPackageName())) {
                return 0;
            }
        }
        // An empty list always gives 1, so the first process found is always added.
        return 1;
    }
}
