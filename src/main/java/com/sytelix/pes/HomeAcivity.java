/*
 * The app's home screen: onCreate puts MainFragment into R.id.maincontent, and each options-menu
 * item swaps a different fragment into that same container. Menu swaps go on the back stack, so
 * Back returns to the screen shown before. logout clears the stored user through SplashActivity
 * and sends the user to SignInActivity.
 */
package com.sytelix.pes;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Holds the app's one content container, R.id.maincontent, and shows MainFragment in it at start.
 * Its options menu opens the screens that no home tile opens.
 */
public class HomeAcivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On recreation the fragment manager restores the fragment already in the container, so
        // MainFragment is added only on a fresh start; without the check a second copy would
        // replace the restored one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.maincontent, new MainFragment());
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised id picks one new fragment; any other id falls to the superclass, which
        // returns its own result and changes nothing here.
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.menu_pes) {
            fragment = new PesFragment();
        } else if (id == R.id.menu_program) {
            fragment = new ProgramFragment();
        } else if (id == R.id.menu_orthocon) {
            fragment = new OrthoconFragment();
        } else if (id == R.id.menu_videos_ortho) {
            fragment = new VideosOrthoFragment();
        } else if (id == R.id.menu_youtube) {
            fragment = new YoutubeFragment();
        } else if (id == R.id.menu_aha) {
            fragment = new AHAFragment();
        } else if (id == R.id.menu_procedures) {
            fragment = new ProceduresFragment();
        } else if (id == R.id.menu_uptodate) {
            fragment = new UptodateFragment();
        } else if (id == R.id.menu_activate) {
            fragment = new ActivateFragment();
        } else {
            return super.onOptionsItemSelected(item);
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.maincontent, fragment);
        // Pushing the replace onto the back stack under "menu" lets Back undo it, for example
        // returning from ProgramFragment to MainFragment.
        ft.addToBackStack("menu");
        ft.commit();
        return true;
    }

    /**
     * Forgets the signed-in user and opens SignInActivity. YoutubeFragment calls it on a new
     * HomeAcivity(), so it uses only the context given.
     */
    public void logout(Context context) {
        new SplashActivity().setLogOut(context);
        Intent intent = new Intent(context, SignInActivity.class);
        // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP drops any
        // SignInActivity already above in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
