/*
 * Lets the user enter a company name, password and description, checks that none is blank, and
 * hands them to UpdateService.register while showing a progress bar and disabling the button. The
 * result comes back as a broadcast, which the receiver turns into a status message; the receiver
 * is registered only between onResume and onPause. The company name and description live in static
 * fields. These are loaded from the default SharedPreferences when the class loads and overwritten
 * by save, so any screen or thread reads the same values.
 */
package com.syvavel.android.driverapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.syvavel.android.driverapp.databinding.ActivityRegisterBinding;

/**
 * Registers this tablet with a company on the server. The registration itself is posted by
 * UpdateService; PhpLib reports the result with a REGISTER broadcast and saves the company.
 */
public class RegisterActivity extends AppCompatActivity {

    /**
     * Keys in the default SharedPreferences. save writes all three; stored reads back only the
     * name and description.
     */
    public static final String KEY_REGISTER_COMPANY_ID = "companyId";
    public static final String KEY_REGISTER_COMPANY_NAME = "companyName";
    public static final String KEY_REGISTER_DESCRIPTION = "description";

    /**
     * Start from what is stored, so other screens show the company without this screen opening.
     * Never null.
     */
    public static String companyName = stored(KEY_REGISTER_COMPANY_NAME);
    /**
     * Like companyName, this is read once when the class is first loaded, so
     * HomeActivity.getAppContext must already return a context by then.
     */
    public static String description = stored(KEY_REGISTER_DESCRIPTION);

    private ActivityRegisterBinding binding;

    private static String stored(String key) {
        // Returns an empty string when the key was never saved.
        return PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).getString(key, "");
    }

    /**
     * Called by PhpLib from the update thread with the company the server returned.
     */
    public static synchronized void save(String companyId, String companyName, String description) {
        RegisterActivity.companyName = companyName;
        RegisterActivity.description = description;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.getAppContext()).edit();
        editor.putString(KEY_REGISTER_COMPANY_ID, companyId);
        editor.putString(KEY_REGISTER_COMPANY_NAME, companyName);
        editor.putString(KEY_REGISTER_DESCRIPTION, description);
        // commit writes the values before returning, and its result is not checked.
        editor.commit();
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other PHP results use the same action, so only REGISTER results from the PHP service
            // get past this check. A broadcast missing either extra reads as -1 and is ignored.
            if (intent.getIntExtra("id", -1) != Id.PHP_SERVICE_INTENT
                    || intent.getIntExtra("source", -1) != PhpLib.REGISTER) {
                return;
            }
            // The screen leaves its waiting state whatever the outcome.
            binding.progressBarRegisterLoading.setVisibility(View.GONE);
            binding.buttonRegister.setEnabled(true);
            // A broadcast with no errorType is shown as a server error.
            switch (intent.getIntExtra("errorType", PhpLib.ERROR_TYPE_SERVER_ERROR)) {
                case PhpLib.ERROR_TYPE_NONE:
                    // Shows the static companyName, which holds the server's name only if save ran
                    // before this broadcast arrived.
                    binding.textViewRegisterStatus.setText(getString(R.string.registerDone) + ": " + companyName);
                    break;
                case PhpLib.ERROR_TYPE_INVALID_LOGIN:
                    binding.textViewRegisterStatus.setText(R.string.registerInvalidLogin);
                    break;
                default:
                    binding.textViewRegisterStatus.setText(R.string.registerServerError);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.editTextRegisterCompanyName.setText(companyName);
        binding.editTextRegisterDescription.setText(description);
        binding.buttonRegister.setOnClickListener(view -> register());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so results are handled only while the screen is in the foreground.
        registerReceiver(broadcastReceiver, new IntentFilter(PhpLib.BROADCAST_ACTION), RECEIVER_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    private void register() {
        // All three fields are checked before the test below, so every empty field shows its error
        // at once instead of only the first.
        String name = required(binding.textInputRegisterCompanyName, binding.editTextRegisterCompanyName.getText().toString());
        String password = required(binding.textInputRegisterPassword, binding.editTextRegisterPassword.getText().toString());
        String text = required(binding.textInputRegisterDescription, binding.editTextRegisterDescription.getText().toString());
        if (name.isEmpty() || password.isEmpty() || text.isEmpty()) {
            return;
        }
        binding.textViewRegisterStatus.setText("");
        binding.progressBarRegisterLoading.setVisibility(View.VISIBLE);
        // The button stays disabled until a REGISTER broadcast arrives, so one press sends one
        // request.
        binding.buttonRegister.setEnabled(false);
        UpdateService.register(name, password, text);
    }

    /**
     * Shows the field's error when it is empty, and clears it otherwise.
     */
    private String required(TextInputLayout input, String value) {
        // Trimming makes a field of spaces count as empty, and the trimmed text is what gets sent.
        value = value.trim();
        // A null error removes any earlier message from the field.
        input.setError(value.isEmpty() ? getString(R.string.registerRequired) : null);
        return value;
    }
}
