/*
 * Shows the logged-in account screen, reading the current user from UserCache to fill in the name
 * and to choose between the bind and reset-password buttons. Tapping the account row flips a local
 * expanded flag, which swaps the arrow icon and background and opens a user-list popup below the
 * row. Picking a user collapses the row and reads the cache again. Play runs a token login with
 * the shared LoginFlow callback, and the other buttons switch to the connect, change-password or
 * main screens, finishing this one each time.
 */
package com.renvidor.sdk.view;

import app.auth.TokenLogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LoginFlow;
import app.billing.SdkManager;
import app.billing.UserCache;

import com.hjq.toast.Toaster;
import com.renvidor.sdk.R;
import com.renvidor.sdk.data.model.UserInfo;

import app.ui.UserListAdapter;
import app.ui.UserListPopup;

import app.util.SupportHelper;

public class AccountView extends Activity implements UserListAdapter.OnUserSelectedListener {
  /**
   * Built once in initViews and reused for every expand.
   */
  private UserListPopup popupWindow;
  private RelativeLayout accountLayout;
  private ImageView arrowImage;
  /**
   * Whether the account row is expanded; it is only changed through setExpanded so the icon and
   * background stay in step with it.
   */
  private boolean expanded = false;

  private void initViews() {
    arrowImage = findViewById(R.id.arrow_down);
    if (!SdkManager.getInstance().shouldShowSupport()) {
      findViewById(R.id.support_txt).setVisibility(View.GONE);
    } else {
      findViewById(R.id.support_txt)
          .setOnClickListener(
              new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                  SupportHelper.sendFeedbackEmail(AccountView.this);
                }
              });
    }
    findViewById(R.id.play_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The activity finishes right after login() is called, so the login does not wait
                // for its result on this screen.
                new TokenLogin(AccountView.this, LoginFlow.getInstance().getCallback()).login();
                finish();
              }
            });

    accountLayout = findViewById(R.id.account_layout);
    accountLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            setExpanded(!expanded);
          }
        });

    findViewById(R.id.bind_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(AccountView.this, ConnectView.class);
                startActivity(intent);
                finish();
              }
            });

    findViewById(R.id.reset_pwd_button)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The guest check uses the current user id, so a guest gets a toast and stays on
                // this screen.
                if (UserCache.getInstance()
                    .isGuest(UserCache.getInstance().getCurrentUserId())) {
                  // 访客不允许改密
                  Toaster.show(R.string.sw_txt_guest_user_cannot_change_pwd);
                  return;
                }

                Intent intent = new Intent(AccountView.this, ChangePassView.class);
                startActivity(intent);
                finish();
              }
            });

    findViewById(R.id.logout_button)
        .setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                Intent intent = new Intent(AccountView.this, MainView.class);
                startActivity(intent);
                finish();
              }
            });

    TextView logoutText = findViewById(R.id.logout_button);

    // The flags are ORed so the underline is added without clearing flags the paint already has.
    TextPaint tp = logoutText.getPaint();

    tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);

    UserListAdapter adapter = new UserListAdapter(this);

    // The popup is sized to its content and told to report picks back to this activity through
    // onUserSelected.
    popupWindow = new UserListPopup(this);
    popupWindow.setAdapter(adapter);
    popupWindow.setOnUserSelectedListener(AccountView.this);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(getDrawable(R.drawable.sw_shape_bg));
    popupWindow.update();

    // Runs last, after every view has been found, because it may finish the activity or change
    // button visibility.
    refreshBindState();
  }

  /**
   * Expanding shows the popup under the account row shifted 2 pixels up; collapsing only restores
   * the down arrow and the selector background.
   */
  private void setExpanded(boolean val) {
    expanded = val;
    if (expanded) {
      arrowImage.setImageDrawable(getDrawable(R.drawable.sw_icon_up));
      accountLayout.setBackgroundResource(R.drawable.sw_shape_bg);
      popupWindow.showAsDropDown(accountLayout, 0, -2);
    } else {
      arrowImage.setImageDrawable(getDrawable(R.drawable.sw_icon_down));
      accountLayout.setBackgroundResource(R.drawable.sw_selector_bg);
    }
  }

  // 刷新界面上绑定状态
  private void refreshBindState() {
    // With no current user the screen cannot show anything, so it sends the user to the main
    // screen and finishes.
    UserInfo user = UserCache.getInstance().getCurrentUser();
    if (user == null) {
      startActivity(new Intent(this, MainView.class));
      finish();
    } else {
      int bindStatus = user.getBindStatus();
      String userName = UserCache.getInstance().getCurrentUser().getShowName();

      // Status 0 or 1 shows the bind button and hides reset-password; any other status, for
      // example 2 or 3, does the reverse.
      if (bindStatus == 0 || bindStatus == 1) {
        findViewById(R.id.bind_button).setVisibility(View.VISIBLE);
        findViewById(R.id.reset_pwd_button).setVisibility(View.GONE);
      } else {
        String bindTxt = getString(R.string.sw_txt_already_conect_email);

        if (bindStatus == 2) {
          bindTxt += " " + UserCache.getInstance().getCurrentUser().getEmail();
        }

        findViewById(R.id.bind_button).setVisibility(View.GONE);
        findViewById(R.id.reset_pwd_button).setVisibility(View.VISIBLE);
      }

      TextView userNameText = findViewById(R.id.user_name);
      userNameText.setText(userName);
    }
  }

  @Override
  public void onUserSelected(int position) {
    setExpanded(false);

    refreshBindState();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The title feature is requested before setContentView, which the platform requires for window
    // features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow()
        .setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.sw_layout_accountlist);

    initViews();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 屏蔽返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning without calling super skips the default back handling, so the screen can only be
      // left through its own buttons.
      return false;
    }

    return super.onKeyDown(keyCode, event);
  }
}
