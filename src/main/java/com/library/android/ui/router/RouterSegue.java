/*
 * Opens the activity registered in RouterTable under a route key and copies each top-level field
 * of a JSON parameter string into the intent as a string extra. Nothing starts when the activity
 * is null or the key has no router or class.
 */
package com.library.android.ui.router;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;

public class RouterSegue {

    private Activity activity;

    public RouterSegue(Activity activity) {
        this.activity = activity;
    }

    public void openNativeActivity(String nativeActivity, String stringJsonParams, String target) {
        JSONObject jsonParamsObject;
        // A null, empty or whitespace-only string yields an empty object, so the intent carries no
        // extras.
        if (StringUtils.isBlank(stringJsonParams)) {
            jsonParamsObject = new JSONObject();
        } else {
            jsonParamsObject = JSONObject.parseObject(stringJsonParams);
        }

        if (this.activity != null) {
            Intent intent = new Intent();
            Class<?> clazz = null;

            Router router = RouterTable.getRouter(nativeActivity);

            if (router != null) {
                clazz = router.getClazz();
            }

            if (clazz != null) {
                intent.setClass(activity, clazz);
                for (String key : jsonParamsObject.keySet()) {
                    // Values are converted with getString, so {"id":5} becomes the extra "id" with
                    // the value "5".
                    String value = jsonParamsObject.getString(key);
                    intent.putExtra(key, value);
                }

                this.activity.startActivity(intent);

                // A target of "_blank", in any letter case, finishes the caller after starting the
                // new activity.
                if (StringUtils.equalsIgnoreCase("_blank", target)) {
                    this.activity.finish();
                }
            }
        }
    }
}
