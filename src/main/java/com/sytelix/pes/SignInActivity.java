/*
 * Handles sign-in and the password-reset request. Each button first checks its input, then network
 * access, and only then starts an AsyncTask. Both tasks share one ProgressDialog: it is shown in
 * onPreExecute and dismissed in onPostExecute. A login that is accepted and active saves the User
 * through SplashActivity and opens HomeAcivity. A reset request that is accepted opens
 * ResetPasswordActivity with the email.
 */
package com.sytelix.pes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in with email and password, and asks for a password reset mail.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * One dialog serves both tasks; the isShowing checks keep a second task from showing it twice
     * or dismissing it when it is not showing.
     */
    ProgressDialog progressDialog;

    EditText emailInput;
    EditText passwordInput;

    /**
     * Set in onCreate, so isOnline and both tasks work only after onCreate has run.
     */
    Context context;

    final void notifyAlert(String message) {
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(this);
        mAlertBuilder.setMessage(message);
        // The OK listener is empty because the button's own dismissal is all that is wanted.
        mAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        mAlertBuilder.show();
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        context = this;

        emailInput = (EditText) findViewById(R.id.emailInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        Button signInButton = (Button) findViewById(R.id.signInButton);
        Button forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed but the password is not, so spaces typed in a password are
                // sent as they are.
                String email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // Empty fields are rejected before the network check, so an incomplete form never
                // queries connectivity or sends a request.
                if (email.length() == 0 || password.length() == 0) {
                    notifyAlert("Enter email and password");
                } else if (!isOnline()) {
                    notifyAlert("No Internet Connection");
                } else {
                    new AsyncLogin().execute(email, password);
                }
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailInput.getText().toString().trim();
                if (email.length() == 0) {
                    notifyAlert("Enter your email");
                } else if (!isOnline()) {
                    notifyAlert("No Internet Connection");
                } else {
                    new AsyncSendResetMail().execute(email);
                }
            }
        });
    }

    class AsyncLogin extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            // args carries the email at 0 and the password at 1, in the order execute passed them.
            return User.post(User.login_user_url, "email", args[0], "password", args[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A null result is treated as a failed request, for which there is no response to
            // parse.
            if (result == null) {
                notifyAlert("Something went wrong. Please try again");
                return;
            }
            try {
                JSONObject resultJsonObject = new JSONObject(result);
                // Any success value other than 1 is read as refused credentials.
                if (resultJsonObject.getInt("success") != 1) {
                    notifyAlert("Wrong email or password");
                    return;
                }
                // Only the first element of server_response is used as the signed-in account.
                JSONObject c = resultJsonObject.getJSONArray("server_response").getJSONObject(0);
                User user = new User();
                user.setUserId(c.getInt("id"));
                user.setUserName(c.getString("name"));
                user.setUserEmail(c.getString("email"));
                user.setPic(c.getString("pic"));
                user.setSpeciality(c.getString("specialty"));
                user.setActive(c.getInt("active"));
                user.setUserType(c.getInt("type"));
                // An inactive account (active 0) is sent to the approval screen without being
                // saved, so the user stays signed out and this screen stays open.
                if (user.getActive() == 0) {
                    startActivity(new Intent(context, AdminAprovalActivity.class));
                    return;
                }
                // The user is saved before HomeAcivity starts; finish then removes this screen, so
                // Back cannot return to sign-in.
                new SplashActivity().setLogedIn(context, user);
                Intent homeActivity_intent = new Intent(context, HomeAcivity.class);
                homeActivity_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivity_intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                notifyAlert("Something went wrong. Please try again");
            }
        }
    }

    class AsyncSendResetMail extends AsyncTask<String, Integer, String> {

        /**
         * Saved in doInBackground so that onPostExecute can pass the same address on to
         * ResetPasswordActivity.
         */
        private String email;

        @Override
        protected void onPreExecute() {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            email = args[0];
            return User.post(User.send_reset_mail_url, "email", email);
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result == null) {
                notifyAlert("Something went wrong. Please try again");
                return;
            }
            // Starts at -1 so that unparseable JSON falls through to the "No account found" alert
            // instead of throwing.
            int success = -1;
            try {
                success = new JSONObject(result).getInt("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (success == 1) {
                Intent resetPassword_intent = new Intent(context, ResetPasswordActivity.class);
                resetPassword_intent.putExtra("email", email);
                startActivity(resetPassword_intent);
            } else {
                notifyAlert("No account found for this email");
            }
        }
    }
}
