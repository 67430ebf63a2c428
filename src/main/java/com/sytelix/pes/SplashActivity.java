package com.sytelix.pes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: a signed-in user goes to HomeAcivity, anyone else to SelectActivity. It also keeps
 * the signed-in user in SharedPreferences; other screens call getLogedInID and setLogOut on a
 * new SplashActivity(), so those methods use only the context they are given.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String PREFERENCES = "signed_in_user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLogedInID(this).getUserId() != -1) {
            startActivity(new Intent(this, HomeAcivity.class));
        } else {
            startActivity(new Intent(this, SelectActivity.class));
        }
        finish();
    }

    /**
     * The signed-in user, or a blank User (id -1) when nobody is signed in.
     */
    public User getLogedInID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        User user = new User();
        user.setUserId(preferences.getInt("id", -1));
        user.setUserName(preferences.getString("name", ""));
        user.setUserEmail(preferences.getString("email", ""));
        user.setPic(preferences.getString("pic", ""));
        user.setSpeciality(preferences.getString("speciality", ""));
        user.setActive(preferences.getInt("active", -1));
        user.setUserType(preferences.getInt("type", 0));
        return user;
    }

    public void setLogedIn(Context context, User user) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt("id", user.getUserId())
                .putString("name", user.getUserName())
                .putString("email", user.getUserEmail())
                .putString("pic", user.getPic())
                .putString("speciality", user.getSpeciality())
                .putInt("active", user.getActive())
                .putInt("type", user.getUserType())
                .apply();
    }

    public void setLogOut(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
