/*
 * Runs a fully launched MainActivity through a second pause-to-resume cycle with saved state, a
 * rotation, a new intent, an activity result and a back press, then tears it down. Each step is
 * then matched against the SqSdk log. Low memory is checked through the Unity message log instead.
 */
package com.gallano.comsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.junit.Test;

import java.util.List;

/** MainActivity's lifecycle and result calls reach the SDK; low memory reaches the game. */
public class LifecycleTest extends GameTest {
    @Test
    public void lifecycleCallsReachTheSdk() {
        launch(NEEDFUL);
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().restart()
                .restoreInstanceState(state).resume();
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        controller.newIntent(new Intent("com.gallano.comsdk.PUSH"));
        activity.onActivityResult(9, 1, null);
        activity.onBackPressed();
        controller.pause().stop().destroy();

        List<String> calls = sdkCalls();
        // The slice starts just after the first onResume, which launch logged, so the launch's
        // calls stay out of this exact-order check; the 2 is ORIENTATION_LANDSCAPE as SqSdk logs
        // it.
        assertEquals(List.of("onPause", "onSaveInstanceState", "onStop", "onRestart", "onStart",
                "onRestoreInstanceState", "onResume", "onConfigurationChanged 2"),
                calls.subList(calls.indexOf("onResume") + 1, calls.indexOf("onConfigurationChanged 2") + 1));
        assertTrue(calls.contains("onNewIntent com.gallano.comsdk.PUSH"));
        assertTrue(calls.contains("onActivityResult 9 1"));
        assertTrue(calls.contains("onBackPressed"));
        // onDestroy must be the very last call, after the final pause and stop.
        assertEquals("onDestroy", calls.get(calls.size() - 1));
    }

    @Test
    public void lowMemoryReachesTheGame() {
        launch(NEEDFUL);
        activity.onLowMemory();
        // Index 1, because launch already sent initSuccessCallback at index 0.
        assertEquals("MCGClientUser.onLowMemory()", game().get(1));
    }
}
