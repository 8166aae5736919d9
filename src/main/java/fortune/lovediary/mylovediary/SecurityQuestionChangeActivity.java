/*
 * Lets the user pick a security question from a resource array and type an answer, then saves both
 * to the default shared preferences under "sque" and "sans". The "finish" flag is true until the
 * first save and decides where a save leads: the first save opens the main screen and clears the
 * flag, and later saves go back to settings. When "chngque" is true, which is also its default,
 * the stored question and answer are filled in for editing. The activity finishes when paused, so
 * leaving it for another screen closes it.
 */
package fortune.lovediary.mylovediary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class SecurityQuestionChangeActivity extends AppCompatActivity {
    Spinner questionSpinner;
    EditText answerInput;
    Button submitButton;
    Intent intent;
    /**
     * These are static, so they are shared through the class; onCreate sets them again each time
     * the screen is made.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question_change);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        questionSpinner = (Spinner) findViewById(R.id.spnque);
        answerInput = (EditText) findViewById(R.id.etans);
        submitButton = (Button) findViewById(R.id.submit);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.question, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty answer is refused with a toast. Nothing is saved and the screen stays
                // open.
                if (answerInput.getText().length() > 0) {
                    prefsEditor.putString("sque", questionSpinner.getSelectedItem().toString());
                    prefsEditor.putString("sans", answerInput.getText().toString());
                    // commit writes synchronously, so the question and answer are stored before
                    // the next screen starts.
                    prefsEditor.commit();
                    if (prefs.getBoolean("finish", true)) {
                        intent = new Intent(SecurityQuestionChangeActivity.this, MainActivity.class);
                        startActivity(intent);
                        prefs.edit().putBoolean("finish", false).commit();
                    }else{
                        startActivity(new Intent(SecurityQuestionChangeActivity.this,SettingsActivity.class));
                        finish();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Please enter answer", Toast.LENGTH_LONG).show();
                }
            }
        });
        String questionString = prefs.getString("sque", "");
        String answerString = prefs.getString("sans", "");
        if(prefs.getBoolean("chngque",true)){
            // ArrayAdapter.getPosition returns -1 when the saved question is not in the array, as
            // with the empty default before anything has been saved.
            questionSpinner.setSelection(adapter.getPosition(questionString));
            answerInput.setText(answerString);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
