/*
 * Keeps the known users, the ids marked as guests and the current user id, saved in
 * SharedPreferences under three keys. The two lists are stored as JSON and the id as a plain
 * string. load() must run first, because it sets the context that persist() writes with.
 * SdkManager calls it on init success. addUser and switchUser set the current id, insert or
 * replace the user, and write all three values back at once. getCurrentUser looks up the current
 * id in the user list.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvidor.sdk.data.model.UserInfo;
import com.renvidor.sdk.utils.SPUtil;

import app.util.GsonUtil;
import app.util.StringUtils;

import java.util.ArrayList;

public class UserCache {
    private static volatile UserCache instance;
    private String currentUserId;
    /**
     * Set only by load(). Until then, persist() has no context.
     */
    private Context context;
    private ArrayList<UserInfo> users;
    private ArrayList<String> guestIds;

    private UserCache() {
    }

    /**
     * Matches by user id and replaces every entry with that id, or appends when there is none. The
     * incoming user id must not be null.
     */
    private void upsertUser(UserInfo userInfo) {
        boolean found = false;
        for (int i = 0; i < users.size(); i++) {
            UserInfo info = users.get(i);
            if (userInfo.getUserId().equals(info.getUserId())) {
                users.set(i, userInfo);
                found = true;
            }
        }
        if (!found) {
            users.add(userInfo);
        }
    }

    private void addGuest(String userId) {
        if (!guestIds.contains(userId)) {
            guestIds.add(userId);
        }
    }

    /**
     * The object is fully set up before it is published to the volatile field, so no thread sees
     * null lists through instance.
     */
    public static UserCache getInstance() {
        if(instance == null) {
            synchronized (UserCache.class) {
                if(instance == null) {
                    UserCache cache = new UserCache();
                    cache.currentUserId = "";
                    cache.users = new ArrayList<>();
                    cache.guestIds = new ArrayList<>();
                    instance = cache;
                }
            }
        }
        return instance;
    }

    private void removeGuest(String userId) {
        if (guestIds.contains(userId)) {
            guestIds.remove(userId);
        }
    }

    /**
     * An empty current id leaves the stored one unchanged. An empty list is stored as "", which
     * load() reads as absent. commit() writes synchronously.
     */
    private void persist() {
        SharedPreferences.Editor preferenceEdit = SPUtil.getPreferenceEdit(context);
        if (!StringUtils.isEmpty(currentUserId)) {
            preferenceEdit.putString("sw_curuser", currentUserId);
        }
        if (users.size() > 0) {
            preferenceEdit.putString("sw_userlist", GsonUtil.toJson(users));
        } else {
            preferenceEdit.putString("sw_userlist", "");
        }

        if (guestIds.size() > 0) {
            preferenceEdit.putString("sw_guestuserlist", GsonUtil.toJson(guestIds));
        } else {
            preferenceEdit.putString("sw_guestuserlist", "");
        }

        preferenceEdit.commit();
    }

    public UserInfo getUser(int index) {
        if (index >= 0 && index < users.size()) {
            return users.get(index);
        }
        return null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Stored lists replace the in-memory ones whole. An absent or empty key keeps what is already
     * in memory.
     */
    public void load(Context context) {
        this.context = context;
        String curUser = SPUtil.getString(context, "sw_curuser", "");
        if (!StringUtils.isEmpty(curUser)) {
            setCurrentUserId(curUser);
        }
        String storedGuestIds = SPUtil.getString(context, "sw_guestuserlist", "");

        if (!StringUtils.isEmpty(storedGuestIds)) {
            Gson gson = new Gson();
            guestIds = gson.fromJson(storedGuestIds, new TypeToken<ArrayList<String>>() {}.getType());
        }

        String storedUsers = SPUtil.getString(context, "sw_userlist", "");
        if (!StringUtils.isEmpty(storedUsers)) {
            Gson gson = new Gson();
            users = gson.fromJson(storedUsers, new TypeToken<ArrayList<UserInfo>>() {}.getType());
        }
    }

    /**
     * A non-guest add removes the id from the guest list, so an id first added as a guest stops
     * being one. Both paths then switch to and persist the user.
     */
    public void addUser(UserInfo userInfo, boolean guest) {
        if (guest) {
            addGuest(userInfo.getUserId());
        } else {
            if (isGuest(userInfo.getUserId())) {
                removeGuest(userInfo.getUserId());
            }
        }
        switchUser(userInfo);
    }

    public UserInfo getCurrentUser() {
        return findUser(currentUserId);
    }

    /**
     * A null or empty id returns null. So the default "" current id means no current user, and
     * LoginFlow then skips token login.
     */
    public UserInfo findUser(String userId) {
        if (users.size() <= 0 || TextUtils.isEmpty(userId)) {
            return null;
        }
        for (UserInfo info : users) {
            if (userId.equals(info.getUserId())) {
                return info;
            }
        }

        return null;
    }

    /**
     * Persists the current id, the user list and the guest list together.
     */
    public void switchUser(UserInfo userInfo) {
        setCurrentUserId(userInfo.getUserId());
        // just avoid duplicate
        upsertUser(userInfo);
        persist();
    }

    public int getGuestCount() {
        return guestIds.size();
    }

    public boolean isGuest(String userId) {
        return guestIds.contains(userId);
    }

    /**
     * Returns the live list. Changes by the caller reach the preferences only on the next
     * persist().
     */
    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    /**
     * Updates only memory. The id is written on the next persist().
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
}
