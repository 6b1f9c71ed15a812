// Stand-in for Toaster (com.hjq.toast, served only on JitPack): shows an android.widget.Toast on
// the main thread, with the gravity set through setGravity.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.hjq.toast.style.WhiteToastStyle;

public final class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Application application;
    private static int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int xOffset;
    private static int yOffset;

    private Toaster() {
    }

    /**
     * The style is ignored in this stub, unlike Toaster, which draws each toast with the style
     * given here.
     */
    public static void init(Application application, WhiteToastStyle style) {
        Toaster.application = application;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        Toaster.gravity = gravity;
        Toaster.xOffset = xOffset;
        Toaster.yOffset = yOffset;
    }

    public static void show(int resId) {
        show(checkApplication().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * Empty or null text shows nothing.
     */
    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        show(checkApplication().getText(resId), Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Application app = checkApplication();
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, text, duration);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            HANDLER.post(showToast);
        }
    }

    private static Application checkApplication() {
        if (application == null) {
            throw new IllegalStateException("Toaster.init has not been called");
        }
        return application;
    }
}
