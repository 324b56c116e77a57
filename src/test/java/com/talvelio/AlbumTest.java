/*
 * Tests the album screen opened from the welcome screen's album button. open() writes JPEG photos
 * and empty .3gp videos into the album folder, with modification times one minute apart, then
 * follows the started AlbumFileActivity. The tests tap tabs, grid cells and the edit controls,
 * then check the grid, the started viewer intents and the files left on disk. Every helper reads
 * the grid as the second child of the container layout. Taps always idle the main looper
 * afterwards, so posted work has run before any assertion.
 */
package com.talvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sosocam.storage.Storage;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class AlbumTest extends AppDriver {
    /**
     * Base modification time in epoch milliseconds. Photo i gets NOON + i*60000, and videos
     * continue after the photos, so two photos and one video get NOON, NOON+60000 and NOON+120000.
     */
    private static final long NOON = 1767268800000L;
    /**
     * photos[1] gets the later time, and the tests expect it at grid position 0 under the
     * newest-first order.
     */
    private final String[] photos = {"20260101120000.jpg", "20260101120100.jpg"};
    private final String[] videos = {"20260101120200.3gp"};
    /**
     * Set by open() and used by every helper below, so open() must run first in each test.
     */
    private AlbumFileActivity album;

    /** The album as welcome_album opens it, over these photos and videos, a minute apart. */
    private void open(String[] photos, String[] videos) throws Exception {
        // welcome() discards the permission-request intent, so the next started activity that
        // follow() reads is the album.
        welcome();
        String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
        for (int i = 0; i < photos.length; i++) {
            try (FileOutputStream out = new FileOutputStream(folder + "/" + photos[i])) {
                // Photos are real 64x48 JPEGs, while the videos below are left empty.
                // Try-with-resources closes the stream before its time is set.
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The time is set only after writing, since a later write would change it again.
            new File(folder, photos[i]).setLastModified(NOON + i * 60000);
        }
        for (int i = 0; i < videos.length; i++) {
            new FileOutputStream(folder + "/" + videos[i]).close();
            // Videos carry on the minute sequence: with two photos, video 0 gets NOON + 2*60000.
            new File(folder, videos[i]).setLastModified(NOON + (photos.length + i) * 60000);
        }
        welcome.get().welcome_album.performClick();
        // follow() fails the test unless the click started AlbumFileActivity, then builds that
        // activity.
        album = follow(AlbumFileActivity.class);
        idle();
    }

    private static void idle() {
        // Advances the looper clock by 300 ms, so tasks posted with a short delay also run, not
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private GridView grid() {
        // Index 1 of the container is the grid. Reordering that layout would break every lookup
        // here.
        return (GridView) ((LinearLayout) album.findViewById(R.id.container)).getChildAt(1);
    }

    private void tap(int id) {
        album.findViewById(id).performClick();
        idle();
    }

    private void tapItem(int position) {
        // The position is passed as the item id too. getChildAt needs the cell to be laid out,
        // which holds for these few items.
        grid().performItemClick(grid().getChildAt(position), position, position);
        idle();
    }

    private boolean marked(int position) {
        // A cell counts as selected only when photo_select is VISIBLE; INVISIBLE or GONE both read
        // as unmarked.
        return grid().getChildAt(position).findViewById(R.id.photo_select).getVisibility() == View.VISIBLE;
    }

    @Test
    public void photosShowNewestFirstWithTheirDatesInThreeColumns() throws Exception {
        open(photos, videos);
        assertEquals(3, grid().getNumColumns());
        // Two photos and not three: the video is kept out of the photo tab.
        assertEquals(2, grid().getAdapter().getCount());
        // The first cell's label is the newer photo's time in the default time zone, so this
        // checks the order and the date format together.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(NOON + 60000));
        assertEquals(date, ((TextView) grid().getChildAt(0).findViewById(R.id.pic_name)).getText().toString());
    }

    @Test
    public void anEmptyAlbumGivesEmptyGrids() throws Exception {
        open(new String[0], new String[0]);
        assertEquals(0, grid().getAdapter().getCount());
        // The video tab, with no files, also yields an empty adapter.
        tap(R.id.btn_video);
        assertEquals(0, grid().getAdapter().getCount());
    }

    @Test
    public void tabsSwitchTheGridTheTitleAndTheTabColours() throws Exception {
        open(photos, videos);
        tap(R.id.btn_video);
        assertEquals(app.getString(R.string.photo_video), ((TextView) album.findViewById(R.id.view_name)).getText().toString());
        // The chosen tab turns red and the other black.
        assertEquals(app.getColor(R.color.red), ((TextView) album.findViewById(R.id.btn_video)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.black), ((TextView) album.findViewById(R.id.btn_picture)).getCurrentTextColor());
        assertEquals(1, grid().getAdapter().getCount());
        tap(R.id.btn_picture);
        assertEquals(app.getString(R.string.photo_picture), ((TextView) album.findViewById(R.id.view_name)).getText().toString());
        assertEquals(app.getColor(R.color.red), ((TextView) album.findViewById(R.id.btn_picture)).getCurrentTextColor());
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void aTapOpensThePhotoOrTheVideoInAViewer() throws Exception {
        open(photos, videos);
        String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
        tapItem(0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // Position 0 is photos[1], the newest, shared through the app's FileProvider authority.
        assertEquals(FileProvider.getUriForFile(app, "com.talvelio.provider", new File(folder, photos[1])), view.getData());
        tap(R.id.btn_video);
        tapItem(0);
        view = shadowOf(app).getNextStartedActivity();
        assertEquals("video/*", view.getType());
        assertEquals(FileProvider.getUriForFile(app, "com.talvelio.provider", new File(folder, videos[0])), view.getData());
    }

    @Test
    public void selectModeMarksTapsSelectsAllOfTheVisibleTabAndCancelClears() throws Exception {
        open(photos, videos);
        tap(R.id.album_edit);
        // Select mode swaps the edit button for select-all, cancel and delete.
        assertEquals(View.GONE, album.findViewById(R.id.album_edit).getVisibility());
        for (int id : new int[]{R.id.album_select_all, R.id.album_select_canncel, R.id.album_delete}) {
            assertEquals(View.VISIBLE, album.findViewById(id).getVisibility());
        }
        tapItem(1);
        assertTrue(marked(1));
        assertFalse(marked(0));
        // In select mode a tap marks the cell instead of starting a viewer; a second tap unmarks
        // it.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        tapItem(1);
        assertFalse(marked(1));

        tap(R.id.btn_video);
        tapItem(0);
        assertTrue(marked(0));
        tap(R.id.btn_picture);
        tap(R.id.album_select_all);
        assertTrue(marked(0) && marked(1));
        tap(R.id.btn_video);
        // The video marked before select-all on the photo tab shows unmarked after switching back.
        assertFalse(marked(0));

        tap(R.id.album_select_all);
        tap(R.id.album_select_canncel);
        assertFalse(marked(0));
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_edit).getVisibility());
        // Cancel clears the marks and restores edit; delete goes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, album.findViewById(R.id.album_delete).getVisibility());
    }

    @Test
    public void deleteRemovesTheMarkedFilesAndTheirItemsOnly() throws Exception {
        open(photos, videos);
        String folder = Storage.get_album_folder2(ScopeApplication.Scope_Cam_ID);
        tap(R.id.album_edit);
        tapItem(0);
        // Cell 0 is photos[1], so only that file goes. The older photo and the video stay, and the
        // remaining cell is unmarked.
        tap(R.id.album_delete);
        assertFalse(new File(folder, photos[1]).exists());
        assertTrue(new File(folder, photos[0]).exists() && new File(folder, videos[0]).exists());
        assertEquals(1, grid().getAdapter().getCount());
        assertFalse(marked(0));
    }

    @Test
    public void backClosesTheAlbum() throws Exception {
        open(photos, videos);
        tap(R.id.album_back);
        assertTrue(album.isFinishing());
    }
}
