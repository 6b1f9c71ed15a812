/*
 * Shows a guest account's email and password in a non-cancelable dialog, then draws the dialog's
 * root layout into a bitmap and saves it as an image named after the current user id. On API
 * levels below Q without the image permission, it asks for the permission before saving. The
 * permission outcome drives the tip text and button: saved (dismisses itself after 3 seconds), not
 * granted (the button asks again), or permanently denied (the button just dismisses). setAccount
 * must be called before the dialog is first shown, because onCreate copies the fields into the
 * views only once.
 */
package app.guest;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.SdkManager;
import app.billing.UserCache;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.renvidor.sdk.R;
import com.renvidor.sdk.data.model.AppInfo;

import app.util.ImageUtils;

import java.util.List;

public class GuestAlertDialog extends AlertDialog {
    private Context context;

    /**
     * Held only until onCreate binds them to the views, so a later setAccount call does not update
     * text already on screen.
     */
    private String email;
    private String password;

    public GuestAlertDialog(Context context) {
        super(context, R.style.StarwaveSdkDialog);
        this.context = context;
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Both are bound in bindViews, so showTipState may only run after onCreate.
     */
    private TextView tipText;
    private Button tipButton;

    /**
     * tipState codes are -1 for permanently denied, 0 for not yet granted and 1 for screenshot
     * saved; any other value leaves the tip views unchanged.
     */
    private void showTipState(int tipState) {
        switch (tipState) {
            case -1: //权限被永久拒绝
            {
                tipText.setVisibility(View.VISIBLE);
                tipButton.setVisibility(View.VISIBLE);
                tipText.setText(R.string.sw_txt_tip_save_screenshots);
                setTextColorRes(tipText, R.color.sw_color_loginout);
                tipButton.setText(R.string.sw_btn_confim_and_save);
                setButtonBackground(tipButton, R.drawable.sw_selector_signin);
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissIfShowing();
                    }
                });
                break;
            }
            case 0: //未授权
            {
                tipText.setVisibility(View.VISIBLE);
                tipButton.setVisibility(View.VISIBLE);
                tipText.setText(R.string.sw_txt_need_store_permission);
                setTextColorRes(tipText, R.color.sw_color_signin);
                tipButton.setText(R.string.sw_btn_save);
                setButtonBackground(tipButton, R.drawable.sw_selector_signup);
                tipButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermission();
                    }
                });
                break;
            }
            case 1: //已保存截图
            {
                tipText.setVisibility(View.VISIBLE);
                tipButton.setVisibility(View.GONE);
                tipText.setText(R.string.sw_txt_account_save_tip);
                setTextColorRes(tipText, R.color.sw_color_playgame);
                // The dialog closes itself 3000 ms after a successful save; dismissIfShowing keeps
                // this from acting on a dialog that is already gone.
                SdkManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissIfShowing();
                    }
                }, 3000L);
                break;
            }
        }
    }

    private void setButtonBackground(Button button, int resId) {
        button.setBackground(context.getDrawable(resId));
    }

    private void setTextColorRes(TextView textView, int resId) {
        // Context.getColor(int) exists only from API 23 (M), so older devices fall back to the
        // Resources lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getColor(resId));
        } else {
            textView.setTextColor(context.getResources().getColor(resId));
        }
    }

    private void saveScreenshot(final boolean showTipState) {
        // Posting to the root view defers the capture until after layout, so the root normally has
        // real measured dimensions when it is drawn.
        findViewById(R.id.guestpopup_root).post(new Runnable() {
            @Override
            public void run() {
                LinearLayout root = findViewById(R.id.guestpopup_root);
                int w = root.getWidth();
                int h = root.getHeight();
                // If layout has not yet produced a size, for example 0x0, the full screen size is
                // used so createBitmap never gets a zero dimension.
                if (w <= 0 || h <= 0) {
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    w = dm.widthPixels;
                    h = dm.heightPixels;
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);

                // The file name is the current user id plus ".jpg", so repeated saves for the same
                // user reuse one name.
                ImageUtils.saveImage(context, bitmap, UserCache.getInstance().getCurrentUserId() + ".jpg");
                if (showTipState) {
                    showTipState(1);
                }
            }
        });
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.email_txt)).setText(email);
        ((TextView) findViewById(R.id.password_txt)).setText(password);
        // The support line is hidden unless support is enabled; when enabled but no AppInfo
        // exists, the layout's own text stays.
        if (!SdkManager.getInstance().shouldShowSupport()) {
            findViewById(R.id.support_txt).setVisibility(View.GONE);
        } else {
            AppInfo appInfo = SdkManager.getInstance().getAppInfo();
            if (appInfo != null) {
                ((TextView) findViewById(R.id.support_txt)).setText(appInfo.getSupportMail());
            }
        }
        tipText = findViewById(R.id.tip_txt);
        tipButton = findViewById(R.id.tip_button);

        // The permission is requested only below API Q and only when it is missing; every other
        // case saves straight away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !XXPermissions.isGranted(context, Permission.READ_MEDIA_IMAGES)) {
            requestPermission();
        } else {
            saveScreenshot(true);
        }
    }

    private void requestPermission() {
        XXPermissions.with(context).permission(Permission.READ_MEDIA_IMAGES).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> list, boolean allGranted) {
                // A partial grant that leaves out the image permission shows the "needs
                // permission" tip instead of saving; otherwise the screenshot is saved.
                if (!allGranted && !list.contains(Permission.READ_MEDIA_IMAGES)) {
                    showTipState(0);
                    //用户授权不上，就不保存了
                    return;
                }
                saveScreenshot(true);
            }

            @Override
            public void onDenied(List<String> list, boolean doNotAskAgain) {
                // A permanent denial shows the tip whose button only dismisses, since asking again
                // cannot succeed.
                if (doNotAskAgain) {
                    showTipState(-1);
                } else {
                    if (list.contains(Permission.READ_MEDIA_IMAGES)) {
                        showTipState(0);
                    }
                    //用户授权不上，就不保存了
                }
            }
        });
    }

    public void setAccount(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sw_layout_guestalert);
        // Not cancelable by back or outside touch, so it closes only through the tip button or the
        // delayed dismiss after saving.
        setCancelable(false);

        bindViews();
    }

}
