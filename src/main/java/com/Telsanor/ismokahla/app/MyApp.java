/*
 * At startup, stores the instance statically and replaces the platform SERIF typeface with a font
 * from assets.
 */
package com.Telsanor.ismokahla.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class MyApp extends Application {

    private static MyApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        overrideFont(getApplicationContext(), "SERIF", "fonts/dimnah.ttf");
    }

    //To Override font
    private void overrideFont(Context context, String typefaceToBeReplaced, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            // The name must match a static Typeface field, such as SERIF.
            Field typefaceFieldToBeReplaced = Typeface.class.getDeclaredField(typefaceToBeReplaced);
            typefaceFieldToBeReplaced.setAccessible(true);
            // The null target works because the field is static.
            typefaceFieldToBeReplaced.set(null, customFontTypeface);
        } catch (Exception e) {
            // Failures, such as a missing asset or field, are only logged and the default typeface
            // stays.
            Log.e("Exception", "Can not set custom font " + customFontFileNameInAssets + " instead of " + typefaceToBeReplaced);
        }
    }
}
