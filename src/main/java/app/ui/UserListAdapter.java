package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.billing.UserCache;

/**
 * The cached users for AccountView's drop-down, one row per user showing its display name. It
 * reads UserCache's live list, so each redraw shows the cache as it is then.
 */
public class UserListAdapter extends BaseAdapter {

    public interface OnUserSelectedListener {
        void onUserSelected(int position);
    }

    private final Context context;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return UserCache.getInstance().getUsers().size();
    }

    @Override
    public Object getItem(int position) {
        return UserCache.getInstance().getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(16);
        }
        row.setText(UserCache.getInstance().getUser(position).getShowName());
        return row;
    }
}
