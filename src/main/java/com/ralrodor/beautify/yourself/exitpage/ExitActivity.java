package com.ralrodor.beautify.yourself.exitpage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrodor.beautify.yourself.R;

/**
 * The page Back on the home screen opens: it asks whether to leave. Yes returns RESULT_OK, and the
 * home screen then finishes; No or Back returns to the home screen.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        findViewById(R.id.exit_yes).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.exit_no).setOnClickListener(v -> finish());
    }
}
