package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowInsets;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.renrimex.mjadsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** The phone, storage and location permissions the manifest declares, in the order utilcode asks for them. */
    private static final String[] GROUPS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void handsTheDeviceOaidToTheListener() throws Exception {
        Application app = TestHost.start();
        // The device-id stub gives ids only for a non-empty ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        List<String> oaids = new ArrayList<>();
        Utils.ObtainOAID(Robolectric.buildActivity(Activity.class).setup().get(), oaids::add);
        // This is checked right after the call, so the OAID must reach the listener before
        // ObtainOAID returns.
        assertEquals(1, oaids.size());
        // UUID.fromString throws on anything not in UUID form, which fails the test.
        assertNotNull(UUID.fromString(oaids.get(0)));
    }

    @Test
    public void asksForPhoneStorageAndLocationUntilGranted() throws Exception {
        Application app = TestHost.start();
        List<List<String>> answer = new ArrayList<>();
        Utils.requestPermission(app).callback((all, granted, deniedForever, denied) -> answer.addAll(List.of(granted, denied)));
        // Robolectric records the started activity without running it, so the test builds it from
        // that intent.
        UtilsTransActivity asking = Robolectric.buildActivity(UtilsTransActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Arrays.asList(GROUPS), Arrays.asList(request.requestedPermissions));
        // the user grants the phone and denies the rest
        shadowOf(app).grantPermissions(GROUPS[0]);
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, in GROUPS order. The grant above
        // keeps the app's real permission state in step with these results.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1, -1, -1, -1});
        assertEquals(List.of(List.of(GROUPS[0]), Arrays.asList(GROUPS).subList(1, 5)), answer);

        // Drops the earlier start, so the null check below sees only a new one.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(GROUPS);
        // With every permission already granted, requestPermission returns null and starts
        // nothing.
        assertNull(Utils.requestPermission(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hidesTheNavigationBar() throws Exception {
        TestHost.start();
        Activity plain = Robolectric.buildActivity(ImmersionActivity.class).setup().get();
        // Without initImmersionBar the navigation bar stays visible, so the second check shows
        // that the call hides it.
        assertTrue(plain.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.navigationBars()));
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertFalse(game.getWindow().getDecorView().getRootWindowInsets().isVisible(WindowInsets.Type.navigationBars()));
    }

    /** A screen of the game: immersive from its start. */
    public static class GameActivity extends ImmersionActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initImmersionBar();
        }
    }
}
