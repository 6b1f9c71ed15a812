/*
 * Shows the cached users in a focusable popup list, and a tap does three things in order: makes
 * that UserCache entry the current user, closes the popup, then tells the listener the row's
 * position. The adapter and the listener are set after construction, so a tap that comes before
 * setOnUserSelectedListener only switches the user.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.billing.UserCache;

import com.renvidor.sdk.data.model.UserInfo;

/**
 * Drop-down of the cached users under AccountView's account row. A tapped row becomes the cache's
 * current user before the listener hears of it.
 */
public class UserListPopup extends PopupWindow {

    private final ListView listView;

    private UserListAdapter.OnUserSelectedListener listener;

    public UserListPopup(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When getUser gives null for this position, no switch happens, but the popup
                // still closes and the listener still gets the position.
                UserInfo user = UserCache.getInstance().getUser(position);
                if (user != null) {
                    UserCache.getInstance().switchUser(user);
                }
                dismiss();
                if (listener != null) {
                    listener.onUserSelected(position);
                }
            }
        });
        setContentView(listView);
        // Being focusable and touchable outside lets a touch outside the list dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAdapter(UserListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnUserSelectedListener(UserListAdapter.OnUserSelectedListener listener) {
        this.listener = listener;
    }
}
