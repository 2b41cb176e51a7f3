/*
 * Static fallback for the HappOutlet copied-lib-outlet list: it ignores the given outlet and
 * returns null.
 */
package com.library.android.widget.outlet.basic;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.List;

/**
 * Happ适配器默认实现
 */

public abstract class HappOutletDefaults {



    @TargetApi(Build.VERSION_CODES.N)
    public  static List getCopiedLibOutlets(HappOutlet happOutlet) {
       return null;
    }


}
