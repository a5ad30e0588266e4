/*
 * Picks a picture for the drawer photo through the gallery option and hands Dashboard a result for
 * a content URI whose stream and cursor row are set up on the content resolver. It then reads
 * pixels of the header photo to check that it is scaled, shown with rounded corners and saved to a
 * file. Finally it opens a new Dashboard to check that the saved photo is shown there.
 */
package com.garvira.user.fleet_telematics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics draws real pixels into bitmaps, which getPixel in these checks depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerPhotoTest extends AppTest {

    /**
     * The drawer's header row is adapter position 0, and the photo sits in its user_image view.
     */
    private static Bitmap headerPhoto(Dashboard dashboard) {
        RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        ImageView photo = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_image);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    /**
     * The limits are loose, so a red that shifted a little after saving and loading still counts.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void aPickedPictureIsSavedAndShownRoundedAlsoInANewDrawer() throws Exception {
        Dashboard dashboard = dashboard();
        // Drawer position 0 taps the photo itself, which opens the dialog offering the gallery.
        drawer(dashboard, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://picked.photos/7");
        // The resolver returns these PNG bytes when the app opens a stream on the picked URI.
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // the picking app's row for the picture, without a file path (DATA) column
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        row.setResults(new Object[][]{{"red.png"}});
        // Queries on the URI get the row without a path column, so the picture can be read only
        // through the stream.
        shadowOf(app().getContentResolver()).setCursor(uri, row);
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap shown = headerPhoto(dashboard);
        // 120 wide although the picture is 200, so the photo is scaled before it is shown.
        assertEquals(120, shown.getWidth());
        assertTrue(isRed(shown.getPixel(60, 60)));
        // A pixel near the top-left corner is fully transparent, which only the rounding can
        // cause: the picture itself is opaque red all over.
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)));
        // The photo is saved under the signed-in user's name, demo.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "virtuoso/demo.jpg").isFile());

        // The new Dashboard has no picked result, so a red photo there can only come from the
        // saved file.
        Dashboard again = open(Dashboard.class, new Intent(app(), Dashboard.class).putExtra("fleetminder", "selectvehicle"));
        Bitmap reopened = headerPhoto(again);
        assertTrue(isRed(reopened.getPixel(60, 60)));
        assertEquals(0, Color.alpha(reopened.getPixel(2, 2)));
    }
}
