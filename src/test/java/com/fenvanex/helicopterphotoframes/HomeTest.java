/*
 * Tests the home activity's three entry buttons, its storage permission request and its
 * consent-gated ads. A @Before step resets static state and builds a fresh activity. Each test
 * then clicks views and feeds activity results through Robolectric shadows, and reads the next
 * started screen through Host. Consent is answered only where a test needs it; until then no
 * interstitial exists, so the button actions run at once. MainActivity keeps the chosen photo in
 * the static imageUri field, which every test asserts on.
 */
package com.fenvanex.helicopterphotoframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home;

    /**
     * Static fields outlive each test, so they are cleared before the activity is built; otherwise
     * a uri left by one test would make a later null check pass or fail by chance.
     */
    @Before
    public void start() {
        Host.clearFileProviderCache();
        MainActivity.imageUri = null;
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the consent dialog that the screen's consent check shows. */
    private static void acceptConsent() {
        // The consent dialog is reached through a static field on ConsentSDK.Builder. Idling the
        // main looper afterwards lets the posted callbacks run, and those callbacks record the
        // answer and load the ads.
        ConsentSDK.Builder.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsHomeScreen() {
        for (int id : new int[]{R.id.choosePhotoIV, R.id.photoFrameIV, R.id.myWorkIV}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Creating the screen alone requests WRITE_EXTERNAL_STORAGE, before any button is pressed.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The ads load only once consent is answered, and the answer is recorded.
        assertNull(home.interstitialAd1);
        acceptConsent();
        assertTrue(home.isConsentDone());
        assertTrue(home.interstitialAd1.isLoaded() && home.interstitialAd2.isLoaded());
    }

    @Test
    public void choosePhotoFromGalleryOpensFramesWithThePhoto() {
        acceptConsent();
        home.findViewById(R.id.choosePhotoIV).performClick();
        // The popup opens when the interstitial closes.
        assertFalse(home.interstitialAd1.isLoaded());
        assertTrue(home.dialog.isShowing());
        home.gallery.performClick();
        assertTrue(!home.dialog.isShowing());

        // The gallery pick is started for a result with request code 100. Its ACTION_GET_CONTENT
        // intent is wrapped inside a chooser as EXTRA_INTENT.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A gallery result carries the photo in its data uri, and that uri becomes
        // MainActivity.imageUri.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, MainActivity.imageUri);
        assertEquals(ThemeGrid.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void choosePhotoFromCameraCapturesThroughTheFileProvider() {
        // Consent is not answered yet, so there is no ad: the popup opens at once.
        home.findViewById(R.id.choosePhotoIV).performClick();
        home.camera.performClick();

        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to a FileProvider uri under the app's own authority, backed by
        // MainActivity.file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(home.getString(R.string.file_provider), output.getAuthority());
        assertEquals("MyPhoto.jpg", MainActivity.file.getName());

        // The camera returns no data intent, so imageUri must be the output uri prepared before
        // capture; assertSame checks it is that same object.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertSame(output, MainActivity.imageUri);
        assertEquals(ThemeGrid.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cancelledPickOpensNothing() {
        home.findViewById(R.id.choosePhotoIV).performClick();
        home.gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(MainActivity.imageUri);
        // The picker's chooser is the last screen started: no ThemeGrid after it.
        assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted().getAction());
    }

    @Test
    public void framesOpensThemeGridWithoutAPhoto() {
        // A leftover uri is set first to show that the frames button clears it, so the grid opens
        // without a photo.
        MainActivity.imageUri = Uri.parse("content://media/external/images/media/7");
        home.findViewById(R.id.photoFrameIV).performClick();
        assertNull(MainActivity.imageUri);
        assertEquals(ThemeGrid.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void myWorkOpensMyWork() {
        // Before consent is answered, with no ad.
        home.findViewById(R.id.myWorkIV).performClick();
        assertEquals(MyWork.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void recordedConsentSkipsTheDialogOnTheNextScreen() {
        acceptConsent();
        // Clearing the static dialog means it would be non-null again only if the next screen
        // showed the dialog. Staying null shows that the recorded answer carried over.
        ConsentSDK.Builder.dialog = null;
        Robolectric.buildActivity(ThemeGrid.class).setup();
        assertNull(ConsentSDK.Builder.dialog);
    }

    /** Hands the activity the user's answer, clearing its pending request as the framework does. */
    private void answerPermission(String[] permissions, int[] results) {
        // The private pending-request flag is reset so that a request made by the handler is seen
        // as a new request. Request code 10 is then delivered with the given answer.
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false);
        home.onRequestPermissionsResult(10, permissions, results);
    }

    @Test
    public void deniedStoragePermissionIsAskedAgainUnlessTheUserSaidNever() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        // With rationale false the denial counts as "never ask again". The last request stays the
        // very same object, so nothing was requested anew.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        answerPermission(storage, denied);
        assertSame(first, shadowOf(home).getLastRequestedPermission());

        // With rationale true the same denial triggers a fresh request, so the last recorded
        // request is a different object.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        answerPermission(storage, denied);
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
    }
}
