/*
 * Drives the editor screen through the phone's launch path and checks its behaviour end to end:
 * the app font, the first-launch look and the saved text size, dragging the two text fields inside
 * the container, the colour and size dialogs, the storage permission round trip before saving,
 * writing the picture into the image store, sharing through the share dialog, and the options
 * menu. Every test opens a fresh activity with open(), taps views or dialogs, and reads results
 * back through Robolectric shadows. The text size is shared with the activity through the
 * "RmdnApp" preferences. Save tests must first register an image store under the "media"
 * authority.
 */
package com.Telsanor.ismokahla;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Telsanor.ismokahla.app.MyApp;
import com.android.providers.media.ImageStoreProvider;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

/** Each job of the editor, started as a phone starts the app (see {@link Start#launch}). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    /**
     * Sent back as the permission names in answer(), so it must match what the activity asked for.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    /**
     * Expected tail of every shared text; tests check endsWith, so the activity may put any words
     * before it.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.Telsanor.ismokahla";

    /**
     * Robolectric builds a new application for each test, so these preferences start empty in
     * every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity reads its text size from the "progress" key of this same file, so a value
     * written here before open() is what the next activity loads.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("RmdnApp", 0);

    /**
     * Going through Start.launch creates MyApp and resolves the launcher from the manifest; null
     * extras mean a plain launch, and the cast throws ClassCastException if the launcher is not
     * MainActivity.
     */
    private MainActivity open(Bundle extras) throws Exception {
        return (MainActivity) Start.launch(extras);
    }

    /**
     * Text size in pixels divided by scaledDensity gives sp: 60 px at a scaledDensity of 2.0 reads
     * as 30.
     */
    private static float sizeSp(TextView field) {
        return field.getTextSize() / field.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Throws ClassCastException if the field's background is not a plain colour, and
     * NullPointerException if it has none.
     */
    private static int background(View field) {
        return ((ColorDrawable) field.getBackground()).getColor();
    }

    /**
     * The sample mixes Latin and Arabic script, so two typefaces measure the same only if both
     * give the same glyph widths; it serves as a fingerprint, since a Typeface does not say which
     * font file it came from.
     */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        return paint.measureText("Wij اكتب هنا");
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels; for a missing or
     * unreadable file outMimeType stays null, so the result is false.
     */
    private static boolean isJpeg(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return "image/jpeg".equals(options.outMimeType) && options.outWidth > 0;
    }

    @Test
    public void serifIsTheAppFontAndTheFieldsUseIt() throws Exception {
        MainActivity activity = open(null);
        // Loads the app's bundled font straight from assets to compare against.
        Typeface asset = Typeface.createFromAsset(app.getAssets(), "fonts/dimnah.ttf");
        // Typeface.SERIF measures like the bundled font, while a freshly created "serif" family
        // does not, so the app has put the asset font into the SERIF constant before the screen
        // opened.
        assertEquals(width(asset), width(Typeface.SERIF), 0.001);
        assertNotEquals(width(Typeface.create("serif", Typeface.NORMAL)), width(Typeface.SERIF), 0.001);
        // assertSame demands the very SERIF object, not just an equal-looking font.
        assertSame(Typeface.SERIF, ((EditText) activity.findViewById(R.id.moveableText)).getTypeface());
        assertSame(Typeface.SERIF, ((EditText) activity.findViewById(R.id.moveableText2)).getTypeface());
    }

    @Test
    public void editorOpensWithToolbarFieldsSavedSizeAndImage() throws Exception {
        MainActivity activity = open(null);
        // Proves the launch path created the manifest's application, which the font setup depends
        // on.
        assertTrue(activity.getApplication() instanceof MyApp);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(4, toolbar.getMenu().size());
        assertEquals(View.GONE, toolbar.findViewById(R.id.Title).getVisibility());
        EditText first = activity.findViewById(R.id.moveableText);
        EditText second = activity.findViewById(R.id.moveableText2);
        // With no saved "progress" the first field starts at 30 sp.
        assertEquals(30, sizeSp(first), 0.01);
        // The starting text colour is whatever a newly built ColorPicker reports, so the first
        // field opens in the picker's initial colour.
        assertEquals(new ColorPicker(activity).getColor(), first.getCurrentTextColor());
        for (EditText field : new EditText[]{first, second}) {
            assertEquals(Color.WHITE, field.getCurrentHintTextColor());
            // Both fields get white hints and the 0x75000000 background, which saving later
            // clears.
            assertEquals(0x75000000, background(field));
        }

        // commit writes synchronously, so the value is in place before the second activity reads
        // it.
        prefs.edit().putInt("progress", 40).commit();
        Bundle extras = new Bundle();
        // The "image" extra names a drawable resource that the editor shows behind the fields;
        // R.drawable.save is just a handy drawable.
        extras.putInt("image", R.drawable.save);
        activity = open(extras);
        assertEquals(40, sizeSp(activity.findViewById(R.id.moveableText)), 0.01);
        BitmapDrawable image = (BitmapDrawable) activity.findViewById(R.id.container).getBackground();
        // sameAs compares size, config and every pixel, so the container must show that exact
        // resource.
        assertTrue(image.getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(R.drawable.save)).getBitmap()));
    }

    /**
     * All three events share down time 0 and start at (10, 10); the field is expected to move by
     * the finger's offset, not to the touch point.
     */
    private static void drag(View field, float dx, float dy) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void dragMovesEitherFieldAndStopsAtTheContainerEdges() throws Exception {
        MainActivity activity = open(null);
        View container = activity.findViewById(R.id.container);
        for (int id : new int[]{R.id.moveableText, R.id.moveableText2}) {
            View field = activity.findViewById(id);
            float x = field.getX();
            float y = field.getY();
            drag(field, 30, 20);
            // Positions end up as whole pixels, so the expected value is truncated: a start x of
            // 12.5 plus 30 expects 42.
            assertEquals((int) (x + 30), field.getX(), 0);
            assertEquals((int) (y + 20), field.getY(), 0);
            drag(field, 5000, 5000);
            // A huge drag is clamped to the far edge: a 1080 px container and a 400 px field stop
            // at x = 680.
            assertEquals(container.getWidth() - field.getWidth(), field.getX(), 0);
            assertEquals(container.getHeight() - field.getHeight(), field.getY(), 0);
            drag(field, -5000, -5000);
            // A huge negative drag is clamped at the container's top-left corner, 0.
            assertEquals(0, field.getX(), 0);
            assertEquals(0, field.getY(), 0);
        }
    }

    @Test
    public void colourDialogRecoloursTheFirstFieldAndCloses() throws Exception {
        MainActivity activity = open(null);
        EditText first = activity.findViewById(R.id.moveableText);
        int second = ((EditText) activity.findViewById(R.id.moveableText2)).getCurrentTextColor();
        activity.findViewById(R.id.btn_color).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ColorPicker picker = dialog.findViewById(R.id.picker);
        // Setting the picker fires its colour listener, which recolours the first field at once,
        // before either button is tapped.
        picker.setColor(Color.BLUE);
        assertEquals(picker.getColor(), first.getCurrentTextColor());
        // Blue differs from the starting colour, so a listener that changed nothing would fail
        // here.
        assertNotEquals(second, first.getCurrentTextColor());
        assertEquals(second, ((EditText) activity.findViewById(R.id.moveableText2)).getCurrentTextColor());
        // Decline and accept both close the dialog.
        dialog.findViewById(R.id.txtDecline).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.btn_color).performClick();
        dialog.findViewById(R.id.txtAccept).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sizeDialogKeepsTheSavedSizeAndSavesTheReleasedOne() throws Exception {
        // Saved before open() so both the field and the seek bar start from 50.
        prefs.edit().putInt("progress", 50).commit();
        MainActivity activity = open(null);
        EditText first = activity.findViewById(R.id.moveableText);
        activity.findViewById(R.id.btn_fontsize).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekBrushSize);
        assertEquals(50, bar.getProgress());
        assertEquals(50, sizeSp(first), 0.01);
        // Called by hand because setProgress from code does not start or stop a touch.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(70);
        // While the user is still dragging, progress changes do not reach the field; only the
        // release applies the size and saves it, here 70.
        assertEquals(50, sizeSp(first), 0.01);
        listener.onStopTrackingTouch(bar);
        assertEquals(70, sizeSp(first), 0.01);
        assertEquals(70, prefs.getInt("progress", 0));
        dialog.findViewById(R.id.txtDecline).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.btn_fontsize).performClick();
        // A new dialog opens on the second click, so it is fetched again before tapping accept.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtAccept).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Answers the pending storage request as the phone's permission dialog does. */
    private static void answer(MainActivity activity, int result) {
        // requestPermissions starts the system permission activity for a result; this pops that
        // request and sends back the names and one grant result, which drives the activity's
        // permission callback as a phone would.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void saveAsksForStorageUntilGrantedOrNotToAskAgainThenConfirms() throws Exception {
        MainActivity activity = open(null);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_save).performClick();
        // With no grant, the first save click asks for storage under request code 33.
        assertEquals(33, shadow.getLastRequestedPermission().requestCode);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // With the rationale flag true, a denial counts as a plain no, so the activity asks again
        // with code 33 and shows no confirmation.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(33, shadow.peekNextStartedActivityForResult().requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Denied with "don't ask again": no further request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // peek leaves the queue as it is; null means the activity started no new request.
        assertNull(shadow.peekNextStartedActivityForResult());

        // This click starts a fresh request; granting in the shadow and then answering GRANTED
        // mimics the user allowing it.
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // Once granted, the save confirmation alert appears and no further request follows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadow.peekNextStartedActivityForResult());
    }

    /**
     * Granting before open() skips the permission round trip, so the first save click shows the
     * confirmation straight away; button is BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private MainActivity confirmSave(int button) throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity activity = open(null);
        activity.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted to the main thread, so the file write and the toast are
        // done before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void yesStoresTheContainerInTheImageStore() throws Exception {
        // Registered under "media" so MediaStore URIs reach this store; this must happen before
        // the Yes tap, which inserts the picture.
        ImageStoreProvider store = Robolectric.setupContentProvider(ImageStoreProvider.class, "media");
        MainActivity activity = confirmSave(DialogInterface.BUTTON_POSITIVE);
        File[] saved = store.folder().listFiles();
        assertEquals(1, saved.length);
        // The name must be 36 lowercase hex digits and dashes, the form of a random UUID, plus
        // ".png"; the bytes must decode as JPEG.
        assertTrue(saved[0].getName().matches("[0-9a-f-]{36}\\.png"));
        assertTrue(isJpeg(saved[0]));
        assertEquals(app.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast());
        // After saving, the fields' backgrounds are transparent, so the 0x75000000 backgrounds do
        // not appear in the picture, and they stay cleared.
        assertEquals(Color.TRANSPARENT, background(activity.findViewById(R.id.moveableText)));
        assertEquals(Color.TRANSPARENT, background(activity.findViewById(R.id.moveableText2)));
    }

    /** An image store that takes no more files, as a full one does. */
    public static class FullImageStore extends ImageStoreProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open fails, so inserting the row works but writing the image throws, and the
            // activity shows its save error toast.
            throw new FileNotFoundException("no space left");
        }
    }

    @Test
    public void saveErrorsWhenTheStoreRefusesAndCancelKeepsTheBackgrounds() throws Exception {
        // This subclass takes the "media" authority for this test in place of the normal store.
        Robolectric.setupContentProvider(FullImageStore.class, "media");
        confirmSave(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.saveerror), ShadowToast.getTextOfLatestToast());

        // A second confirmSave opens a new activity; the negative button closes the alert and
        // leaves both backgrounds as they were.
        MainActivity activity = confirmSave(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0x75000000, background(activity.findViewById(R.id.moveableText)));
        assertEquals(0x75000000, background(activity.findViewById(R.id.moveableText2)));
    }

    /** Opens the share dialog and taps one of its targets. */
    private static void shareTo(MainActivity activity, int target) {
        activity.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }

    @Test
    public void shareWritesImageJpgAndSendsItToEachTarget() throws Exception {
        MainActivity activity = open(null);
        // The two arrays pair up by index; a null package marks the general share, which is tied
        // to no app.
        int[] targets = {R.id.btn_facebook, R.id.btn_facebook_messanger, R.id.btn_whatsapp, R.id.btn_share};
        String[] packages = {"com.facebook.katana", "com.facebook.orca", "com.whatsapp", null};
        for (int i = 0; i < targets.length; i++) {
            shareTo(activity, targets[i]);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // The general share wraps its send intent in a chooser, so it is unwrapped before the
            // shared checks.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/*", sent.getType());
            assertEquals(packages[i], sent.getPackage());
            // Every target shares image.jpg from the app's files folder, which each share writes
            // again.
            assertEquals(Uri.fromFile(activity.getFileStreamPath("image.jpg")), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
        }
        assertTrue(isJpeg(activity.getFileStreamPath("image.jpg")));
        // After sharing, both fields can still take focus.
        assertTrue(activity.findViewById(R.id.moveableText).requestFocus());
        assertTrue(activity.findViewById(R.id.moveableText2).requestFocus());
    }

    @Test
    public void shareToAMissingAppToastsNotInstalled() throws Exception {
        MainActivity activity = open(null);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that no activity resolves; no share apps are registered, so each app-bound send fails
        // and the activity shows a toast.
        shadowOf(app).checkActivities(true);
        shareTo(activity, R.id.btn_facebook);
        assertEquals("Facebook  not Installed", ShadowToast.getTextOfLatestToast());
        shareTo(activity, R.id.btn_facebook_messanger);
        assertEquals("Facebook Messenger not Installed", ShadowToast.getTextOfLatestToast());
        shareTo(activity, R.id.btn_whatsapp);
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuOpensTheStoreTheDeveloperAndTheShareChooser() throws Exception {
        MainActivity activity = open(null);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_rate);
        // Rate first tries the store app's market: URI built from the package name.
        assertEquals(Uri.parse("market://details?id=com.Telsanor.ismokahla"), shadow.getNextStartedActivity().getData());
        shadow.clickMenuItem(R.id.action_more);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_facebook);
        assertEquals("https://www.facebook.com/exampledeveloper", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        // Share from the menu wraps a text/plain send in a chooser.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAStoreApp() throws Exception {
        MainActivity activity = open(null);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // A browser entry is registered for exactly the web store intent; with checking on, the
        // market: URI has no handler and startActivity throws, while the fallback web intent
        // resolves to this browser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
