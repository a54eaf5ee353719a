/*
 * Relaunches MainActivity with CLEAR_TOP and SINGLE_TOP, so an existing instance is reused and
 * anything stacked above it is closed; NEW_TASK allows the start even without a task, and finish
 * follows at once.
 */
package ru.elrero.elrero_mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible activity that brings MainActivity back to the front and closes itself.
 */
public final class IdentityReturnActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(
                new Intent(this, MainActivity.class)
                        .addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        )
        );
        finish();
    }
}
