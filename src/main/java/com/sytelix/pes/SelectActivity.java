/*
 * Lets the user pick one of two modes by tapping one of two images. Each tap shows that image's
 * selected icon, hides the other's and sets selectedMode to 1 or 0. Proceed with 1 opens sign-in
 * and keeps this screen on the stack. Proceed with 0 opens HomeAcivity as a guest, with registered
 * 0 and guest "yes", then finishes this screen.
 */
package com.sytelix.pes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class SelectActivity extends AppCompatActivity {

    Context context;
    ImageView pesSelectedIcon;
    ImageView gesSelectedIcon;

    private ImageView pes;
    private ImageView ges;

    /**
     * Starts at 1, so proceeding without any tap goes to sign-in. The icons' initial visibility
     * comes from the layout, not from this code.
     */
    Integer selectedMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        context = this;

        pes = (ImageView) findViewById(R.id.pes);
        ges = (ImageView) findViewById(R.id.ges);

        pesSelectedIcon = (ImageView) findViewById(R.id.pesSelectedIcon);
        gesSelectedIcon = (ImageView) findViewById(R.id.gesSelectedIcon);

        selectedMode = 1;

        Button proceedButton = (Button) findViewById(R.id.proceedButton);

        pes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesSelectedIcon.setVisibility(View.VISIBLE);
                gesSelectedIcon.setVisibility(View.INVISIBLE);
                selectedMode = 1;
            }
        });

        ges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesSelectedIcon.setVisibility(View.INVISIBLE);
                gesSelectedIcon.setVisibility(View.VISIBLE);
                selectedMode = 0;
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Integer is unboxed for the comparison; it is always set before this listener
                // can run.
                if(selectedMode == 1){
                    Intent SignInActivity_intent = new Intent(context, SignInActivity.class);
                    startActivity(SignInActivity_intent);
                } else {
                    Intent HomeActivity_intent = new Intent(context, HomeAcivity.class);
                    // NEW_TASK with CLEAR_TOP, plus finish() below, keep Back from returning to
                    // this chooser in guest mode.
                    HomeActivity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    HomeActivity_intent.putExtra("registered", 0);
                    HomeActivity_intent.putExtra("guest", "yes");
                    startActivity(HomeActivity_intent);
                    finish();

                }
            }
        });
    }
}
