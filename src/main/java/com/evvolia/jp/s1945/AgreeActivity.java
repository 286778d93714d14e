/*
 * Shows the agreement layout and, when the agree button is clicked, sets RESULT_OK and finishes;
 * leaving any other way keeps the activity's default result.
 */
package com.evvolia.jp.s1945;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the agreement; Agree answers RESULT_OK, leaving with Back answers RESULT_CANCELED.
 */
public class AgreeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agree);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
