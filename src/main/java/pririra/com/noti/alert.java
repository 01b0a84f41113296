/*
 * Shows the text from the launching intent's "message" extra and finishes with RESULT_OK or
 * RESULT_CANCELED, depending on which button handler runs, so the caller can act on the choice in
 * onActivityResult.
 */
package pririra.com.noti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class alert extends Activity {
    TextView txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        txt = findViewById(R.id.txt);

        //Get the message from the intent
        Intent intent    = getIntent();
        // A missing extra yields null, which leaves the text view empty.
        txt.setText(intent.getStringExtra("message"));
    }

    public void CloseMe(View v)
    {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void ok(View v)
    {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
