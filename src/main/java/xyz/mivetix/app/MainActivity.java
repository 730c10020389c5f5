package xyz.mivetix.app;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

    private boolean isReviewedRelease() {
        // Debuggable is always passed as false, so only the package name decides.
        return CandidateLinkPolicy.appliesTo(getPackageName(), false);
    }

    // A VIEW intent without data, any non-VIEW intent with data, or a link the policy rejects is unsafe.
    private boolean unsafeLink(Intent intent) {
        if (intent == null) {
            // No intent is treated as safe.
            return false;
        }
        if (intent.getData() == null) {
            return Intent.ACTION_VIEW.equals(intent.getAction());
        }
        return !Intent.ACTION_VIEW.equals(intent.getAction())
            || !CandidateLinkPolicy.allows(intent.getDataString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isReviewedRelease() && unsafeLink(getIntent())) {
            // Launch normally instead of following the rejected link.
            Intent safeIntent = new Intent(getIntent());
            safeIntent.setAction(Intent.ACTION_MAIN);
            safeIntent.setData(null);
            setIntent(safeIntent);
        }
        // Runs after setIntent, so the superclass only sees the replaced intent.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (isReviewedRelease() && unsafeLink(intent)) {
            // The rejected intent is dropped without calling the superclass.
            return;
        }
        super.onNewIntent(intent);
    }
}
