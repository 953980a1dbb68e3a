/*
 * Tests the screens that show saved work: the single preview, the MyWork grid and the paged
 * AlbumPreview. Before each test two PNGs are written into the app's work folder with different
 * modification times. The tests then share, delete and page through those files and check files on
 * disk, the static lists, and the intents and results passed between screens. Native graphics mode
 * lets the grid's rounded-corner pixels be read back.
 */
package com.fenvanex.helicopterphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
// The grid's rounded corners are drawn for real.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedWorkTest {

    /**
     * older and newer are the two saved images; each test may delete one of them.
     */
    private File older, newer;

    @Before
    public void saveTwoImages() throws Exception {
        Host.clearFileProviderCache();
        older = Host.png(new File(Host.workFolder(), "Image-1.png"), 320, 180, 0xFF0288D1);
        newer = Host.png(new File(Host.workFolder(), "Image-2.png"), 320, 180, 0xFFFFA000);
        // The later timestamp goes on Image-2, so newer must list before older.
        older.setLastModified(1500000000000L);
        newer.setLastModified(1600000000000L);
    }

    /** The shared file's content uri, from the chooser that was opened last. */
    private static Uri sharedStream() {
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a FileProvider uri with the app's authority, not a raw file
        // path.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_provider), stream.getAuthority());
        return stream;
    }

    private static PopupWindow popup() {
        // Popups are read from the application shadow, because the delete confirmation is a
        // PopupWindow rather than a dialog.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void previewShowsSharesAndDeletesTheSavedFile() {
        // PreviewActivity shows whatever file ImageEditing.resultingfile points to, so this static
        // field is set before the activity is built.
        ImageEditing.resultingfile = newer;
        final PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        Host.idleUntil(() -> preview.imageFinal.getDrawable() != null);

        preview.share.performClick();
        assertEquals("Image-2.png", sharedStream().getLastPathSegment());

        preview.delete.performClick();
        // "No" only closes the confirmation popup and leaves the file on disk. A second delete
        // followed by "yes" removes the file and returns home with FLAG_ACTIVITY_CLEAR_TOP.
        preview.no.performClick();
        assertFalse(popup().isShowing());
        assertTrue(newer.exists());

        preview.delete.performClick();
        preview.yes.performClick();
        assertFalse(newer.exists());
        Intent home = Host.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void previewBackReturnsHome() {
        ImageEditing.resultingfile = newer;
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void myWorkListsNewestFirstWithRoundedCornersAndOpensTheAlbum() {
        final MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        // imagePaths is static and filled when MyWork is created, with the newer timestamp first.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), MyWork.imagePaths);
        assertEquals(2, work.imagegrid.getAdapter().getCount());
        Host.idleUntil(() -> work.imagegrid.getChildCount() == 2
                && ((ImageView) work.imagegrid.getChildAt(0)).getDrawable() != null);

        Drawable shown = ((ImageView) work.imagegrid.getChildAt(0)).getDrawable();
        // getCurrent unwraps the drawable the view holds down to Glide's bitmap drawable, so the
        // rounded bitmap itself can be read.
        Bitmap rounded = ((GlideBitmapDrawable) shown.getCurrent()).getBitmap();
        // Inside the 2 px margin, but outside the corner of radius 20.
        assertEquals(0, rounded.getPixel(4, 4) >>> 24);
        // The dark block covers only the top-left quarter of the source. A point 30 px from the
        // right edge and 20 px below the middle is outside it, so it shows newer's fill colour.
        assertEquals(0xFFFFA000, rounded.getPixel(rounded.getWidth() - 30, rounded.getHeight() / 2 + 20));

        // Position 1 is the second entry, the older image. The click opens AlbumPreview for a
        // result with request code 10 and sets the static displayPosition.
        work.imagegrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(AlbumPreview.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(10, open.requestCode);
        assertEquals(1, AlbumPreview.displayPosition);
    }

    @Test
    public void albumPagesSharesAndDeletesThenMyWorkListsAgain() {
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        work.imagegrid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(work).getNextStartedActivityForResult();
        AlbumPreview album = Robolectric.buildActivity(AlbumPreview.class, open.intent).setup().get();
        // The counter shows the position plus one, so position 1 reads "2" of a total of "2". Left
        // then shows "1", and right returns to "2".
        assertEquals("2", album.txtCurPo.getText().toString());
        assertEquals("2", album.txtTotal.getText().toString());
        album.btnLeft.performClick();
        assertEquals("1", album.txtCurPo.getText().toString());
        album.btnRight.performClick();
        assertEquals("2", album.txtCurPo.getText().toString());

        // Consent is not answered yet, so the chooser opens with no ad.
        album.shareMe.performClick();
        // The current page is position 1, so the shared file is Image-1, the older image.
        assertEquals("Image-1.png", sharedStream().getLastPathSegment());

        album.deletework.performClick();
        assertTrue(popup().isShowing());
        album.yes.performClick();
        assertFalse(older.exists());
        // After deletion the album finishes with result code 10. Passing that result back to
        // MyWork makes it list the folder again, leaving only newer.
        assertEquals(10, shadowOf(album).getResultCode());
        assertTrue(album.isFinishing());

        shadowOf(work).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Arrays.asList(newer.getPath()), MyWork.imagePaths);
        assertEquals(1, work.imagegrid.getAdapter().getCount());
    }

    @Test
    public void albumBackBeforeConsentIsAnsweredGoesBack() {
        // MyWork is built first so that the static imagePaths list is filled before the album
        // opens without an intent.
        Robolectric.buildActivity(MyWork.class).setup();
        AlbumPreview album = Robolectric.buildActivity(AlbumPreview.class).setup().get();
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }
}
