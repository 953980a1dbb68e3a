/*
 * Robolectric tests drive the editor activity end to end on a 1280x720 pixel landscape screen.
 * Before each test a 400x300 PNG photo is written and open passes it through ThemeGrid into
 * ImageEditing, then waits for the filter row. Tests click the editor's buttons, deliver activity
 * results through Robolectric shadows and send hand-built MotionEvents to the photo, the sticker
 * and text overlays and the font row. The helpers gesture, takes, leftEdge and topEdge probe which
 * points an overlay accepts, so overlay position and size are checked through its touch handling.
 */
package com.fenvanex.helicopterphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.fenvanex.helicopterphotoframes.hscroll.HorizontalListView;
import com.fenvanex.helicopterphotoframes.sticker.StickerViews;
import com.fenvanex.helicopterphotoframes.text.sticker.Will_STech_BubbleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * At mdpi one dp is one pixel, so the screen is 1280x720 px and every size asserted below is a
 * pixel count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = PhoneMediaStore.class)
// The photo is decoded through ImageDecoder and main_frm is drawn when saved: both need real graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /**
     * Colours expected at pixel (0,0) of the first and second frame bitmaps; the save test also
     * finds FRAME1 at (10,10) of the written PNG.
     */
    private static final int FRAME1 = 0xFF1565C0, FRAME2 = 0xFF2E7D32;

    private File photo;
    private ImageEditing editor;
    private ImageView ivImg, ivFrm;
    private RelativeLayout mainFrm;

    @Before
    public void openEditorOnFirstFrame() throws Exception {
        Host.clearFileProviderCache();
        // The 400x300 size leads to the 893x670 bitmap and the (160, 90) placement asserted in the
        // first test.
        photo = Host.png(new File(Environment.getExternalStorageDirectory(), "photo.png"), 400, 300, 0xFFFF8A65);
        open(0, Uri.fromFile(photo));
    }

    /** Opens the editor as the app does: the photo in MainActivity.imageUri, a tap in ThemeGrid. */
    private void open(int frame, Uri photoUri) {
        // Set before ThemeGrid is built, since the editor finds the photo through this static uri.
        MainActivity.imageUri = photoUri;
        ThemeGrid grid = Robolectric.buildActivity(ThemeGrid.class).setup().get();
        // The frame index goes in as the clicked position.
        grid.gridView.performItemClick(null, frame, 0);
        // The intent ThemeGrid started is used to build ImageEditing, so the editor gets the same
        // extras a real launch would carry.
        Intent next = Host.nextStarted();
        assertEquals(ImageEditing.class.getName(), next.getComponent().getClassName());
        final ImageEditing opened = Robolectric.buildActivity(ImageEditing.class, next).setup().get();
        // The Loader builds the filter row off the main thread.
        Host.idleUntil(() -> opened.hFilterLay != null && opened.hFilterLay.getChildCount() == 19);
        editor = opened;
        // Looked up after the wait, once the editor has finished setting up.
        ivImg = editor.findViewById(R.id.iv_img);
        ivFrm = editor.findViewById(R.id.iv_frm);
        mainFrm = editor.main_frm;
    }

    private void waitForPlacement() {
        // Runs main-looper work due within the next 250 ms of the paused clock; positions are read
        // only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Holds only while the view shows a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private <T extends View> T overlay(Class<T> type) {
        // A subclass counts as a match, so overlay(StickerViews.class) would also return a text
        // bubble; callers get null when none is left.
        for (int i = 0; i < mainFrm.getChildCount(); i++) {
            if (type.isInstance(mainFrm.getChildAt(i))) {
                return type.cast(mainFrm.getChildAt(i));
            }
        }
        return null;
    }

    /** Sends one gesture to the view: a finger down at the first point, moved through the rest, up. */
    private static boolean gesture(View view, float... xy) {
        // Event times rise with the array index, so with three points the MOVEs come at t+2 and
        // t+4 and the UP at t+6.
        long t = SystemClock.uptimeMillis();
        // Only the DOWN's answer is returned; the later events are sent whether or not it was
        // taken. One point gives just a down and an up, a tap.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        return taken;
    }

    /** Whether the view takes a finger put down at (x, y). */
    private static boolean takes(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The CANCEL ends the probe at once, so no drag, turn or delete is left pending in the
        // overlay.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        return taken;
    }

    private static float leftEdge(View overlay, float y) {
        // Scans rightward one pixel at a time; the row y must cross the overlay or one of its
        // handles for the scan to stop.
        int x = 0;
        while (!takes(overlay, x, y)) {
            x++;
        }
        return x;
    }

    private static float topEdge(View overlay, float x) {
        // Same scan down the column x, giving the first y the overlay takes.
        int y = 0;
        while (!takes(overlay, x, y)) {
            y++;
        }
        return y;
    }

    private static MotionEvent twoFingers(long t, int action, float x0, float y0, float x1, float y1) {
        // Pointer 0 keeps the default id 0; pointer 1 gets id 1.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, no meta or button state, precision 1 on both axes, and zero device, edge
        // flags, source and flags.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithFrameOverPhotoPlacedInItsWindow() {
        assertEquals(FRAME1, bitmapOf(ivFrm).getPixel(0, 0));
        // Resized to the screen less 50 dp, aspect kept: 400x300 into 1280x670 is 893x670.
        Bitmap shown = bitmapOf(ivImg);
        assertEquals(670, shown.getHeight());
        assertEquals(893, shown.getWidth());
        waitForPlacement();
        // Position for the first frame, read once placement has run.
        assertEquals(160f, ivImg.getX(), 0);
        assertEquals(90f, ivImg.getY(), 0);

        // One finger drags the photo; two fingers pinch and turn it.
        gesture(ivImg, 10, 10, 60, 40);
        // The finger moved by (50, 30), so x goes 160 to 210 and y 90 to 120; the tolerance allows
        // float rounding.
        assertEquals(210f, ivImg.getX(), 0.5f);
        assertEquals(120f, ivImg.getY(), 0.5f);
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (100,100) in the photo's own coordinates.
        ivImg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1 joins at (200,100): the fingers are 100 apart on a line at 0 degrees.
        ivImg.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
        // The second finger moves to (100,300): 200 apart at 90 degrees, so the scale doubles and
        // the rotation reaches 90.
        ivImg.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        assertEquals(2f, ivImg.getScaleX(), 0.01f);
        assertEquals(90f, ivImg.getRotation(), 0.5f);
    }

    @Test
    public void framesButtonReplacesTheFrame() {
        GridView framesGrid = editor.framesGrid;
        editor.findViewById(R.id.iv_frames).performClick();
        assertEquals(View.VISIBLE, framesGrid.getVisibility());
        // The frames grid offers the same two frames as the FRAME1 and FRAME2 constants.
        assertEquals(2, framesGrid.getAdapter().getCount());
        framesGrid.performItemClick(null, 1, 0);
        assertEquals(FRAME2, bitmapOf(ivFrm).getPixel(0, 0));
        // Accepts either INVISIBLE or GONE, as long as the grid is hidden.
        assertNotEquals(View.VISIBLE, framesGrid.getVisibility());
        waitForPlacement();
        // The second frame gives the photo a different window, so its top left moves from (160,
        // 90) to (240, 60).
        assertEquals(240f, ivImg.getX(), 0);
        assertEquals(60f, ivImg.getY(), 0);
        // One more tap on the button shows the grid again.
        editor.findViewById(R.id.iv_frames).performClick();
        assertEquals(View.VISIBLE, framesGrid.getVisibility());
    }

    @Test
    public void brightnessSetsThePhotosAlpha() {
        editor.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.VISIBLE, editor.seekLay.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekBike)).setProgress(100);
        // The seek bar's progress goes straight to the image alpha, 100 out of 255.
        assertEquals(100, ivImg.getImageAlpha());
        editor.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.INVISIBLE, editor.seekLay.getVisibility());
    }

    @Test
    public void filterShowsThePhotoThroughIt() {
        editor.findViewById(R.id.iv_filter).performClick();
        assertEquals(View.VISIBLE, editor.hscrollFilter.getVisibility());
        // Ids 0 to 18, the same 19 thumbnails open waited for.
        for (int i = 0; i < 19; i++) {
            assertNotNull(bitmapOf((ImageView) editor.hFilterLay.findViewById(i)));
        }
        // Index 9 is grayscale: the orange photo turns grey.
        editor.hFilterLay.findViewById(9).performClick();
        // (800, 600) lies inside the 893x670 photo.
        int pixel = bitmapOf(ivImg).getPixel(800, 600);
        assertNotEquals(editor.mainBitmap.getPixel(800, 600), pixel);
        // Blue equals green and red: the pixel is grey.
        assertEquals(pixel & 0xFF, pixel >> 8 & 0xFF);
        assertEquals(pixel & 0xFF, pixel >> 16 & 0xFF);
    }

    @Test
    public void textPopupAddsABubbleInTheChosenFontAndColour() {
        editor.findViewById(R.id.iv_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();

        HorizontalListView fonts = content.findViewById(R.id.hListView);
        assertEquals(2, fonts.getAdapter().getCount());
        // Runs the queued layout so the font row has children with positions.
        shadowOf(Looper.getMainLooper()).idle();
        View second = fonts.getChildAt(1);
        // x is the middle of the second row; with no scroll yet, view and content coordinates
        // agree.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getHeight() / 2f;
        // A single point makes a tap, which the row reports as position 1.
        gesture(fonts, x, y);
        assertEquals(1, editor.fontFamily);

        content.findViewById(R.id.popColor).performClick();
        GridView colours = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The grid's items are Integer colours, so the expected colour is read before clicking the
        // same position.
        int colour = (Integer) colours.getItemAtPosition(5);
        colours.performItemClick(null, 5, 0);

        // Set on the field directly instead of typed.
        editor.txtSticker.setText("Hi");
        content.findViewById(R.id.btntxtSticker).performClick();
        assertFalse(popup.isShowing());
        Will_STech_BubbleTextView bubble = overlay(Will_STech_BubbleTextView.class);
        assertNotNull(bubble);
        assertEquals(colour, editor.txtSticker.getCurrentTextColor());
        assertEquals(editor.fontFamily, 1);

        // In edit mode the delete handle at the box's top left corner removes it.
        shadowOf(Looper.getMainLooper()).idle();
        // The box is centred in the bubble view, so its middle row and column cross the box.
        float cx = bubble.getWidth() / 2f, cy = bubble.getHeight() / 2f;
        // The first point the bubble takes on its middle row is the box's left side, and on its
        // middle column its top; together they give the top left corner, where the delete handle
        // sits.
        gesture(bubble, leftEdge(bubble, cy), topEdge(bubble, cx));
        assertNull(overlay(Will_STech_BubbleTextView.class));
    }

    @Test
    public void fontListSetsTheFont() {
        editor.findViewById(R.id.iv_text).performClick();
        editor.btn_font();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView fonts = dialog.findViewById(R.id.listView1);
        assertEquals(2, fonts.getAdapter().getCount());
        fonts.performItemClick(null, 1, 1);
        assertEquals(1, editor.fontFamily);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyTextAddsNoBubble() {
        editor.findViewById(R.id.iv_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btntxtSticker).performClick();
        assertEquals("enter text", ShadowToast.getTextOfLatestToast());
        assertNull(overlay(Will_STech_BubbleTextView.class));
        assertFalse(popup.isShowing());
    }

    @Test
    public void stickerIsAddedMovedScaledTurnedAndDeleted() {
        editor.findViewById(R.id.iv_Sticker).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // 141 is the request code the sticker button uses.
        assertEquals(141, request.requestCode);
        StickerList list = Robolectric.buildActivity(StickerList.class, request.intent).setup().get();
        assertEquals(2, list.gridView.getAdapter().getCount());
        list.gridView.performItemClick(null, 1, 1);
        // StickerList answers with result code 10 rather than RESULT_OK.
        assertEquals(10, shadowOf(list).getResultCode());
        shadowOf(editor).receiveResult(request.intent, 10, shadowOf(list).getResultIntent());
        // Runs posted work so the overlay is added and laid out before its size is read.
        shadowOf(Looper.getMainLooper()).idle();

        StickerViews sticker = overlay(StickerViews.class);
        float cx = sticker.getWidth() / 2f, cy = sticker.getHeight() / 2f;
        // The 128 px sticker is centred; a touch beside it goes on to the views beneath.
        assertEquals(cx - 64, leftEdge(sticker, cy), 1);
        // x + 100 is past the right side at cx + 64.
        assertFalse(takes(sticker, cx + 100, cy));

        // Two moves of 100 px each drag the sticker 200 px right.
        gesture(sticker, cx, cy, cx + 100, cy, cx + 200, cy);
        // The moved sticker spans cx + 136 to cx + 264, so cx + 200 is on it and cx - 40 is not.
        assertTrue(takes(sticker, cx + 200, cy));
        assertFalse(takes(sticker, cx - 40, cy));

        // The handle at the bottom right corner, turned from 45 to 90 degrees and twice as far out,
        // turns it by 45 degrees and doubles it: a diamond reaching 181 px from its centre.
        cx += 200;
        // The middle point is only a step on the way; each move turns and scales by the change
        // since the last, so the steps add up to the whole change.
        gesture(sticker, cx + 64, cy + 64, cx + 30, cy + 140, cx, cy + 181);
        // Inside the diamond a point's |dx| + |dy| is at most 181: (170, 0) is inside, (120, 120)
        // at 240 is outside.
        assertTrue(takes(sticker, cx + 170, cy));
        assertFalse(takes(sticker, cx + 120, cy + 120));

        // Tapping the frame ends edit mode: the delete handle no longer deletes.
        mainFrm.performClick();
        // (cx, cy - 181) is the diamond's top: the corner at (-128, -128), turned 45 degrees,
        // lands at (0, -181), and the delete handle sits there.
        gesture(sticker, cx, cy - 181);
        assertNotNull(overlay(StickerViews.class));
        // A touch on the sticker edits it again; then the handle deletes it.
        gesture(sticker, cx, cy);
        // The same point deletes now that edit mode is back.
        gesture(sticker, cx, cy - 181);
        assertNull(overlay(StickerViews.class));
    }

    @Test
    public void galleryAndCameraReplaceThePhoto() throws Exception {
        editor.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Gallery picks use request code 1.
        assertEquals(1, pick.requestCode);
        File other = Host.png(new File(Environment.getExternalStorageDirectory(), "other.png"), 300, 300, 0xFF4DD0E1);
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        // A square photo in the 1280x670 window is limited by height: 670x670.
        assertEquals(670, bitmapOf(ivImg).getWidth());

        editor.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is handed an output uri under the app's file provider authority.
        assertEquals(editor.getString(R.string.file_provider), output.getAuthority());
        // The camera writes its picture behind the uri.
        Host.png(new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg"), 200, 400, 0xFFFFF176);
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // 200x400 scaled by 670 / 400 = 1.675 gives 335x670.
        assertEquals(335, bitmapOf(ivImg).getWidth());
        assertEquals(670, bitmapOf(ivImg).getHeight());
    }

    @Test
    public void resultsThatMustNotAct() throws Exception {
        Bitmap before = bitmapOf(ivImg);
        editor.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // The cancelled pick must leave the photo's bitmap as it was.
        assertEquals(before, bitmapOf(ivImg));

        editor.findViewById(R.id.iv_Sticker).performClick();
        ShadowActivity.IntentForResult sticker = shadowOf(editor).getNextStartedActivityForResult();
        // RESULT_OK differs from the 10 StickerList returns, so no sticker may be added.
        shadowOf(editor).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertNull(overlay(StickerViews.class));
    }

    @Test
    public void resizeKeepsTheAspectRatio() {
        Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Height limits: 90 / 300 = 0.3, so 400x300 becomes 120x90 and the 192 width is not
        // reached.
        Bitmap fitted = editor.resizeImageToNewSize(wide, 192, 90);
        assertEquals(120, fitted.getWidth());
        assertEquals(90, fitted.getHeight());
        // Width limits: 400 / 100 = 4, so 100x50 grows to 400x200.
        Bitmap grown = editor.resizeImageToNewSize(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 400, 400);
        assertEquals(400, grown.getWidth());
        assertEquals(200, grown.getHeight());
        // A bitmap already at the target size keeps its width.
        assertEquals(400, editor.resizeImageToNewSize(wide, 400, 300).getWidth());
    }

    @Test
    public void saveWritesMainFrameAsPngAndOpensPreview() {
        editor.findViewById(R.id.ivSave).performClick();
        File saved = ImageEditing.resultingfile;
        // Saved into the work folder under a numbered Image- name.
        assertEquals(Host.workFolder(), saved.getParentFile());
        assertTrue(saved.getName().matches("Image-\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The PNG has the full main_frm size, the 1280x720 screen.
        assertEquals(1280, png.getWidth());
        assertEquals(720, png.getHeight());
        // The frame's border is in the picture.
        assertEquals(FRAME1, png.getPixel(10, 10));
        // Saving opens the preview next.
        assertEquals(PreviewActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNothing() throws Exception {
        // A plain file stands where the folder should be.
        Host.png(Host.workFolder(), 1, 1, 0);
        editor.findViewById(R.id.ivSave).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // A failed save must not start the preview.
        assertNull(Host.nextStarted());
    }

    @Test
    public void pickedThemeFromPickThemeGridIsPutOn() {
        PickThemeGrid picker = Robolectric.buildActivity(PickThemeGrid.class).setup().get();
        picker.gridView.performItemClick(null, 1, 0);
        // PickThemeGrid answers with code 12 and stores the chosen position and frame name in the
        // MyPref preferences.
        assertEquals(12, shadowOf(picker).getResultCode());
        assertEquals(1, picker.getSharedPreferences("MyPref", 0).getInt("frame_pos", -1));
        assertEquals("frame2", picker.getSharedPreferences("MyPref", 0).getString("frame", null));
        assertTrue(picker.isFinishing());

        // Delivered by direct call, with 12 as both request and result code.
        editor.onActivityResult(12, 12, shadowOf(picker).getResultIntent());
        assertEquals(FRAME2, bitmapOf(ivFrm).getPixel(0, 0));
        waitForPlacement();
        // The same x as after choosing the second frame from the frames grid.
        assertEquals(240f, ivImg.getX(), 0);
    }
}
