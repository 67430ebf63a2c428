/*
 * Lets a user set a new password for the email passed as the "email" extra. Submit requires both
 * fields to be longer than one character and to match, and the device to be online. It then copies
 * the password into a field and starts AsyncSetPassword. That task posts email and password
 * form-encoded to the reset endpoint and returns the trimmed response body to onPostExecute. A
 * JSON reply with success equal to 1 shows a toast and opens sign-in; any other reply, a parse
 * failure or a network error shows one generic alert.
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * Shared with AsyncSetPassword, which shows it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Read in onCreate; getIntent().getExtras() is null when the activity is started without
     * extras, so callers must supply the bundle.
     */
    String email = "";

    /**
     * Written on the UI thread just before the task starts and read by doInBackground on its
     * worker thread.
     */
    String password = "";

    private Button mSubmitButton;

    EditText passwordInput;
    EditText confirmPasswordInput;

    Context context;

    /**
     * Modal message whose OK button only closes the dialog.
     */
    final void notifyAlert(String message){
        AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(this);
        mAlertBuilder.setMessage(message);
        mAlertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        mAlertBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Installed as the action bar, then hidden, so the layout shows no toolbar.
        toolbar.setVisibility(View.GONE);

        context = this;

        passwordInput = (EditText) findViewById(R.id.passwordInput);
        confirmPasswordInput = (EditText) findViewById(R.id.confirmPasswordInput);
        mSubmitButton = (Button) findViewById(R.id.submitButton);

        // Not cancellable by Back or by an outside touch, so the user waits for the request to
        // finish.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        email = getIntent().getExtras().getString("email");

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A length above 1 means at least two characters. A one-character password and a
                // short confirmation both get the same "Enter password correctly" message.
                if(passwordInput.getText().length() > 1){
                    if(confirmPasswordInput.getText().length() > 1){
                        if(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
                            ConnectivityManager connectivityManager
                                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            if (networkInfo != null && networkInfo.isConnected()) {
                                // Captured only on the fully validated path, right before execute,
                                // so the background request sends the current text.
                                password = passwordInput.getText().toString();

                                new AsyncSetPassword().execute();
                            } else {
                                notifyAlert("No Internet Connection");
                            }
                        } else {
                            notifyAlert("Password doesn't match");
                        }
                    } else {
                        notifyAlert("Enter password correctly");
                    }
                } else {
                    notifyAlert("Enter password correctly");
                }
            }
        });
    }


    /**
     * A raw AsyncTask, so parameters, progress and result are all Object; the result is the
     * response String or null.
     */
    class AsyncSetPassword extends AsyncTask {

        /**
         * Set true in onPreExecute and false in onCancelled; doInBackground checks it once, before
         * opening the connection.
         */
        private boolean running;

        @Override
        protected void onPreExecute() {
            running = true;
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            if (running) {
                URL url = null;
                try {
                    url = new URL("https://" + "app-server.example" + "/reset_pass.php");

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    // Body is email=...&password=..., with each key and value URL-encoded as
                    // UTF-8; for example, "a b@x" becomes "a+b%40x".
                    String post_data = URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8") + "&" +
                            URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");

                    writer.write(post_data);

                    writer.flush();
                    // The body is flushed and the output closed before getInputStream, which is
                    // where the response is read.
                    writer.close();
                    os.close();

                    InputStream is = conn.getInputStream();
                    // The response bytes are decoded as ISO-8859-1.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso_8859_1"));
                    StringBuilder builder = new StringBuilder();

                    // publishProgress fires once per line, and onProgressUpdate does nothing with
                    // it. Lines are joined with "\n" and the result is trimmed, so trailing
                    // whitespace is gone before JSON parsing.
                    for (String line = null; (line = reader.readLine()) != null; ) {
                        publishProgress(1);
                        builder.append(line).append("\n");
                    }
                    reader.close();
                    is.close();
                    conn.disconnect();
                    return builder.toString().trim();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
        }

        @Override
        protected void onPostExecute(Object o) {
            // The cast holds because doInBackground returns only a String or null.
            String result = (String) o;
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if(result != null){
                JSONObject resultJsonObject;
                // Starts at -1, so a missing "success" key, a non-integer value or malformed JSON,
                // where getInt or the constructor throws, all lead to the failure alert.
                int success = -1;
                try {
                    resultJsonObject = new JSONObject(result);
                    success = resultJsonObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    success = -1;
                }
                if(success == 1){
                    Toast.makeText(context, "You have Reset Password Successfully", Toast.LENGTH_LONG).show();
                    // Sign-in is started and this activity finished, so Back does not reopen the
                    // reset form.
                    Intent homeActivity_intent = new Intent(context, SignInActivity.class);
                    startActivity(homeActivity_intent);
                    finish();
                } else {
                    notifyAlert("Something went wrong. Please try again");
                }
            } else {
                notifyAlert("Something went wrong. Please try again");
            }
        }

        @Override
        protected void onCancelled(Object result) {
            running = false;
            super.onCancelled();
        }
    }
}
