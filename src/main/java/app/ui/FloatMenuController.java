package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.billing.SdkManager;

/**
 * The floating assistant: a small round button laid over the game's window (its decor view). It
 * starts hidden; a tap opens the account screen. Calls may come from the game's thread, so view
 * work runs on the UI thread (at once when already there).
 */
public class FloatMenuController {

    public static final String TAG = "sw_float_menu";

    private final Activity activity;

    private TextView menuView;

    public FloatMenuController(Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createMenu();
            }
        });
    }

    private void createMenu() {
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);

        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        ball.setColor(Color.argb(200, 40, 40, 40));

        menuView = new TextView(activity);
        menuView.setText("SDK");
        menuView.setTextColor(Color.WHITE);
        menuView.setGravity(Gravity.CENTER);
        menuView.setBackground(ball);
        menuView.setVisibility(View.GONE);
        // Lets tests find it with getDecorView().findViewWithTag(TAG).
        menuView.setTag(TAG);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getInstance().openAccountView();
            }
        });

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(menuView, new FrameLayout.LayoutParams(size, size,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void showMenu() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuView != null) {
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideMenu() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes the view from the window; the controller is not used again after this.
     */
    public void release() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (menuView != null && menuView.getParent() != null) {
                    ((ViewGroup) menuView.getParent()).removeView(menuView);
                }
                menuView = null;
            }
        });
    }
}
