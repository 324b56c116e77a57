/*
 * Shows the locally stored photos and videos of the camera whose id is in
 * ScopeApplication.Scope_Cam_ID as two three-column grids, where the user can open an item in
 * another app or select and delete items. onCreate builds the grids, pagers and button handlers
 * through main_album_show. A task posted for later then fills snapshot_list and record_list from
 * Storage, along with the Boolean flag lists that mark selection by index. The picture and video
 * buttons swap which grid sits in container, and the edit, select-all, cancel and delete buttons
 * drive select_tag mode. Thumbnails come from the content resolver on Q and later, and otherwise
 * from Universal Image Loader or from frames pulled on worker threads.
 */
package com.talvelio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sosocam.ipcam.IPCam;
import com.sosocam.storage.ALBUM_ITEM;
import com.sosocam.storage.Storage;
import com.sosocam.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The inner adapters and click handlers all work on this activity's fields, so the grids, pagers
 * and buttons read and change the same snapshot_list, record_list and flag lists.
 */
public class AlbumFileActivity extends Activity {

    private int task_num = 0;

    /**
     * Holds the child views of one photo grid cell, stored as the cell's tag so a recycled cell
     * skips the findViewById lookups.
     */
    private static class PicViewHolder {
        ImageView mIcon;
        ImageView photo_select;
        TextView pic_name;
    }

    /**
     * Feeds the photo grid from snapshot_list. Each cell shows the capture time, a check mark
     * driven by select_photo_list at the same index, and a thumbnail.
     */
    public class AlbumPicAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * The loading, empty-URI and failure states all show the same placeholder drawable, and
         * Universal Image Loader caches loaded images both in memory and on disk.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.camera_defaut)
                .showImageForEmptyUri(R.drawable.camera_defaut)
                .showImageOnFail(R.drawable.camera_defaut)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        public AlbumPicAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reads the shared list live, so a notifyDataSetChanged call after any add or remove is
         * enough to refresh the grid.
         */
        public int getCount() {
            return snapshot_list.size();
        }

        public Object getItem(int position) {
            return snapshot_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one photo cell, reusing the holder from the cell's tag when the grid passes in a
         * recycled view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // With an empty list there is nothing to bind, so the incoming view, which may be
            // null, is handed back unchanged.
            if (0 >= snapshot_list.size()) {
                return convertView;
            }
            PicViewHolder holder;
            ALBUM_ITEM item = snapshot_list.get(position);

            if (convertView == null) {
                // Inflating with a null parent ignores the root layout attributes of
                // album_grid_item, so the GridView assigns the cell's layout params.
                convertView = mInflater.inflate(R.layout.album_grid_item, null);
                holder = new PicViewHolder();
                holder.mIcon = convertView.findViewById(R.id.image);
                holder.photo_select = convertView.findViewById(R.id.photo_select);
                holder.pic_name = convertView.findViewById(R.id.pic_name);

                convertView.setTag(holder);

            } else {
                // A recycled cell carries the holder that was attached when the cell was first
                // inflated.
                holder = (PicViewHolder) convertView.getTag();
            }
            // A selected item gets 5 pixels of padding on every side, which shrinks the image
            // inside a visible frame. The padding goes back to 0 otherwise because recycled cells
            // keep their old padding.
            if (!item.selected) {
                holder.mIcon.setPadding(0, 0, 0, 0);
            } else {
                holder.mIcon.setPadding(5, 5, 5, 5);
            }

            // Visibility is reset to INVISIBLE first so a recycled cell never keeps the check mark
            // of the item it showed before. select_photo_list must be at least as long as
            // snapshot_list for this lookup by position.
            holder.photo_select.setVisibility(View.INVISIBLE);
            if (select_photo_list.get(position)) {
                holder.photo_select.setVisibility(View.VISIBLE);
            }

            // The shared date_format renders the item's date as yyyy-MM-dd HH:mm:ss.
            holder.pic_name.setText(date_format.format(item.getDate()));
            // On Q and later the thumbnail is requested from the content resolver using the item's
            // content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int video_width = item.width;
                int video_height = item.height;
                // Unless both dimensions are positive the load is skipped, which also keeps the
                // height division from dividing by zero. The cell then keeps whatever image it
                // had.
                if (video_width > 0 && video_height > 0) {
                    int thumbWidth = 128;
                    // The width is fixed at 128 and the height keeps the aspect ratio through
                    // integer division. For example, 1920 by 1080 gives 128 * 1080 / 1920 = 72.
                    int thumbHeight = 128 * video_height / video_width;
                    Bitmap bitmap = null;
                    try {
                        // loadThumbnail blocks until the thumbnail is decoded, and here it runs on
                        // the UI thread during layout. Any failure is only logged.
                        bitmap = getApplicationContext().getContentResolver().loadThumbnail(
                                item.uri, new Size(thumbWidth, thumbHeight), null);
                        holder.mIcon.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Below Q, Universal Image Loader loads the image asynchronously from a file URI
                // built from the stored path and handles recycled views and caching itself.
                ImageLoader.getInstance().displayImage("file:///" + item.getPath(), holder.mIcon, options);
            }
            return convertView;
        }
    }

    /**
     * Feeds the video grid from record_list, with check marks taken from select_video_list. Below
     * Q it pulls a video frame on a worker thread and keeps the scaled frame in Universal Image
     * Loader's memory cache. Its scroll listener methods are empty.
     */
    public class RecordGridViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
        private Context mContext;
        private LayoutInflater mInflater;

        public RecordGridViewAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return record_list.size();
        }

        public Object getItem(int position) {
            return record_list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one video cell. The thumbnail route depends on the platform version and, below Q,
         * on whether the memory cache already holds a frame; a cache miss starts a worker thread.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (0 >= record_list.size()) {
                return convertView;
            }
            ViewHolder holder;
            ALBUM_ITEM item = record_list.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.record_grid_item, null);
                holder = new ViewHolder();
                holder.mIcon = convertView.findViewById(R.id.image);
                holder.video_name = convertView.findViewById(R.id.vedio_name);
                holder.photo_select = convertView.findViewById(R.id.photo_select);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The video grid click handler sets item.selected on exactly one item and clears it on
            // the rest, so only the last tapped video gets the 5-pixel frame.
            if (!item.selected) {
                holder.mIcon.setPadding(0, 0, 0, 0);
            } else {
                holder.mIcon.setPadding(5, 5, 5, 5);
            }

            holder.video_name.setText(date_format.format(item.getDate()));
            // Resetting to INVISIBLE before the flag lookup clears any check mark a recycled cell
            // still shows from its previous item.
            holder.photo_select.setVisibility(View.INVISIBLE);
            if (select_video_list.get(position)) {
                holder.photo_select.setVisibility(View.VISIBLE);
            }
            // Position 0 is requested again while the grid measures itself. Once the grid has
            // children, the thumbnail load is skipped for a cell that already shows this item, so
            // the first cell is not loaded twice.
            if (position != 0 || (position == 0 && parent.getChildCount() == 0) || !item.getPath().equals(holder.mIcon.getTag())) {
                // The path tag on the ImageView marks which item this view currently shows. A
                // frame thread compares against it before publishing.
                holder.mIcon.setTag(item.getPath());
                // On Q and later the content resolver thumbnail is loaded synchronously, the same
                // way as in the photo grid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int video_width = item.width;
                    int video_height = item.height;
                    if (video_width > 0 && video_height > 0) {
                        int thumbWidth = 128;
                        // Integer division keeps the aspect ratio. For example, 1280 by 720 gives
                        // 128 * 720 / 1280 = 72.
                        int thumbHeight = 128 * video_height / video_width;
                        Bitmap bitmap = null;
                        try {
                            bitmap = getApplicationContext().getContentResolver().loadThumbnail(
                                    item.uri, new Size(thumbWidth, thumbHeight), null);
                            holder.mIcon.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //先获取内存中的Bitmap
                    String memoryCacheKey = getMemoryCacheKey(item.getPath(), holder.mIcon);
                    // The key combines the file URI with the view's target size, so a frame cached
                    // for a cell of one size is found again only by a cell that computes the same
                    // size.
                    Bitmap cache = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
                    // A cache hit is shown immediately on the UI thread and no worker is started.
                    if (cache != null)
                        holder.mIcon.setImageBitmap(cache);
                    else {
                        // path and ficon are copied into locals so the worker keeps the values of
                        // this bind, even if the holder is later rebound to another item.
                        String path = item.getPath();
                        ImageView ficon = holder.mIcon;
                        // Each cache miss starts its own thread, which does the frame extraction
                        // off the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                File file = new File(path);
                                // If the file is missing, nothing is loaded and the cell keeps its
                                // previous image.
                                if (file.exists()) {
                                    Log.e("showImageThread", "showImageThread33333333 : ");
                                    // A failed setDataSource is only logged, and the frame lookup
                                    // below still runs.
                                    try {
                                        mmr.setDataSource(file.getAbsolutePath());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (cache == null) {
                                        // The time is given in microseconds, so this asks for the
                                        // sync frame closest to 500 microseconds, near the start
                                        // of the video.
                                        Bitmap bitmap = mmr.getFrameAtTime(500, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                        if (bitmap == null) {
                                            // If no frame comes back, the platform's MINI_KIND
                                            // video thumbnail for the same path is tried.
                                            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                                        }
                                        // The tag is read on the worker thread. A match means the
                                        // cell still showed this path at the moment of the check.
                                        if (bitmap != null && ficon.getTag().equals(path)) {  //不相等，证明图片不需要加载了
                                            // The frame is scaled to 160 by 90 before caching, so
                                            // the cache holds small bitmaps rather than full
                                            // frames.
                                            Bitmap bm = getSmallFrame(bitmap);
                                            // The key is computed again using the view's size at
                                            // this moment. It may differ from the key computed
                                            // before the thread started if the view has been
                                            // measured in between.
                                            String key = getMemoryCacheKey(path, ficon);
                                            ImageLoader.getInstance().getMemoryCache().put(key, bm);
                                            // ImageView changes must happen on the UI thread, so
                                            // the bitmap is posted through UI_Handler, which was
                                            // created on the main thread in onCreate.
                                            UI_Handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.e("showImageThread", " 更新:" + path);
                                                    ficon.setImageBitmap(bm);
                                                }
                                            });
                                        }
                                    } else {
                                        UI_Handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("showImageThread", " 更新:" + path);
                                                ficon.setImageBitmap(cache);
                                            }
                                        });
                                    }
                                }
                                // The retriever is released whether or not the file exists.
                                try {
                                    mmr.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
            return convertView;
        }

        /**
         * Builds a key in the form Universal Image Loader uses for its memory cache: the file URI
         * string plus a target size. ImageSizeUtils.defineTargetSizeForView picks that size from
         * the view wrapper, using the view's current width and height as the fallback.
         */
        private String getMemoryCacheKey(String path, ImageView view) {
            Uri uri = Uri.fromFile(new File(path));
            ViewAware viewAware = new ImageViewAware(view);
            ImageSize targetSize = new ImageSize(view.getWidth(), view.getHeight());
            targetSize = ImageSizeUtils.defineTargetSizeForView(viewAware, targetSize);
            return MemoryCacheUtils.generateKey(uri + "", targetSize);
        }

        /**
         * Scales any frame to about 160 by 90 pixels whatever its aspect ratio. For 1920 by 1080
         * both factors are about 0.083, while a 640 by 480 frame is scaled by 0.25 horizontally
         * and 0.1875 vertically.
         */
        public Bitmap getSmallFrame(Bitmap bm) {
            int iwidth = bm.getWidth();
            int iheight = bm.getHeight();
            Log.e("showImageThread", "width : " + iwidth + " height :" + iheight);

            Matrix matrix = new Matrix();
            // The cast makes 160 a float so the division keeps its fraction; integer 160 / 1920
            // would be 0.
            float scaleWidth = (float) 160 / iwidth;
            float scaleHeight = (float) 90 / iheight;
            matrix.postScale(scaleWidth, scaleHeight);
            // createBitmap applies the matrix to the full source rectangle and filters while
            // scaling because the last argument is true.
            return Bitmap.createBitmap(bm, 0, 0, iwidth, iheight, matrix, true);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * Holds the child views of one video grid cell, kept in the cell's tag.
     */
    private static class ViewHolder {
        ImageView mIcon;
        ImageView photo_select;
        TextView video_name;
        TextView tv_video_length;
    }

    private View main_album, snapshot_view, record_gridview, snapshot_gridview, record_view;
    private GridView GridVideo, GridPic;
    private LinearLayout container;
    private IPCam m_cam;
    private TextView Btnpic, Btnvideo, record_pageNum, snapshot_pageNum, album_edit, album_select_all, album_select_cancel, v_name;
    private ImageView album_back, album_delete;
    private LayoutInflater inflater;
    private ViewPager record_viewPage, snapshot_viewPage;
    /**
     * Holds the full result of the last Storage query, which is split into snapshot_list and
     * record_list by getImage().
     */
    private ArrayList<ALBUM_ITEM> list = new ArrayList();
    /**
     * Video items shown by the video grid and pager; their indices line up with select_video_list.
     */
    private ArrayList<ALBUM_ITEM> record_list = new ArrayList();
    /**
     * Photo items shown by the photo grid and pager; their indices line up with select_photo_list.
     */
    private ArrayList<ALBUM_ITEM> snapshot_list = new ArrayList();
    /**
     * One selection flag per photo, by index. Delete removes entries from this list and from
     * snapshot_list together so the two stay aligned.
     */
    private ArrayList<Boolean> select_photo_list = new ArrayList<>();
    private ArrayList<Boolean> select_video_list = new ArrayList<>();
    private RecordGridViewAdapter recordGridViewAdapter;
    private AlbumPicAdapter albumPicAdapter;
    private SnapshotViewPageAdapter snapshot_adapter;
    private RecordViewPageAdapter record_adapter;
    /**
     * True while the photo grid is the active tab; select-all uses it to choose which list to
     * mark.
     */
    private boolean isShowphoto = true;
    private RelativeLayout album_top_bar;
    private int showTag = 0;
    /**
     * Index of the last tapped grid item in each tab. The pager delete buttons remove the item at
     * this index.
     */
    private int record_vp_position, snapshot_vp_position;
    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    MediaMetadataRetriever mediaMetadataRetriever;
    /**
     * True while in edit mode. Grid taps then toggle selection flags instead of opening the item.
     */
    private boolean select_tag;
    /**
     * Created in onCreate on the main thread, so runnables that worker threads post to it run on
     * the UI thread.
     */
    private Handler UI_Handler;

    /**
     * The image loader is set up before any adapter can ask for an image. The album lists are
     * loaded by a task posted 100 ms later, after main_album_show has built the adapter that task
     * notifies.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Configures the process-wide Universal Image Loader singleton with default settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        container = findViewById(R.id.container);

        UI_Handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // All five lists are emptied first so their contents come only from this query.
                list.clear();
                snapshot_list.clear();
                select_photo_list.clear();
                select_video_list.clear();
                record_list.clear();
                // list is replaced by the object Storage returns for the current camera id, so the
                // clear above only emptied the old list object.
                list = Storage.get_local_records_list2(ScopeApplication.Scope_Cam_ID);
                for (ALBUM_ITEM item : list) {
                    // getImage() separates photos from videos, and each item goes into exactly one
                    // of the two lists.
                    if (item.getImage()) {
                        snapshot_list.add(item);
                        // For each photo, the inner loop appends as many false flags as
                        // snapshot_list now holds. After n photos the flag list has 1 + 2 + ... +
                        // n entries, for example 6 for 3 photos, so it is never shorter than
                        // snapshot_list and lookups by position stay in range.
                        for (int i = 0; i < snapshot_list.size(); i++) {
                            select_photo_list.add(false);
                        }
                        Log.e("talvelio", "snapshot_list size :::" + select_photo_list.size());
                    } else {
                        record_list.add(item);
                        // Videos follow the same pattern: after n videos, select_video_list holds
                        // n(n + 1) / 2 false flags.
                        for (int i = 0; i < record_list.size(); i++) {
                            select_video_list.add(false);
                        }
                    }
                }

                // Only the photo grid is notified here. The video grid reads record_list when
                // showVideo puts it back into container and it lays out again.
                albumPicAdapter.notifyDataSetChanged();
            }
        };

        // This Handler is created on the main thread, so the task runs there after main_album_show
        // has returned.
        new Handler().postDelayed(runnable, 100);
        main_album_show();

    }

    /**
     * Wires up the whole screen: the pagers, the top bar, both grids and the button handlers. The
     * photo grid goes into container first, so photos are the starting tab.
     */
    private void main_album_show() {
        init_record_view();
        init_snapshot_view();
        Btnpic = findViewById(R.id.btn_picture);
        Btnvideo = findViewById(R.id.btn_video);
        album_top_bar = findViewById(R.id.album_top_bar);
        album_back = findViewById(R.id.album_back);
        album_edit = findViewById(R.id.album_edit);
        album_select_all = findViewById(R.id.album_select_all);
        album_select_cancel = findViewById(R.id.album_select_canncel);

        // The default locale's language is compared against four casings of Japanese. A match
        // shrinks the select labels and turns the edit label red; every other language gets a
        // black edit label.
        String language=Locale.getDefault().getLanguage();
        // When Tools.check_language() returns "es", the select-all and cancel labels get text
        // sizes of 14 and 12.
        if(Tools.check_language().equals("es")){
            album_select_all.setTextSize(14);
            album_select_cancel.setTextSize(12);
        }
        if (language.equals("JA") || language.equals("jA")|| language.equals("Ja")|| language.equals("ja")) {
            album_select_all.setTextSize(10);
            album_select_cancel.setTextSize(10);
            album_edit.setTextColor(Color.RED);
        }else{
            album_edit.setTextColor(Color.BLACK);
        }
        album_delete = findViewById(R.id.album_delete);
        v_name = findViewById(R.id.view_name);

        albumPicAdapter = new AlbumPicAdapter(this);

        // The grids are built in code with three columns, 20 pixels of row spacing and a
        // transparent selector, so a tap shows no highlight.
        GridPic = new GridView(this);
        GridPic.setNumColumns(3);
        GridPic.setVerticalSpacing(20);
        GridPic.setSelector(new ColorDrawable(Color.TRANSPARENT));
        View view = new View(this);
        // container holds a spacer view 5 pixels high above whichever grid is active.
        container.removeAllViews();
        container.addView(view, LayoutParams.MATCH_PARENT, 5);
        container.addView(GridPic);
        GridPic.setAdapter(albumPicAdapter);
        snapshot_vp_position = 0;
        // Image loading pauses while the grid is being dragged but keeps running during a fling,
        // as set by the two flags.
        GridPic.setOnScrollListener( new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

        GridPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In edit mode a tap flips the photo's flag; position indexes snapshot_list and
                // select_photo_list alike.
                if (select_tag) {
                    if (select_photo_list.get(position)) {
                        select_photo_list.set(position, false);
                    } else {
                        select_photo_list.set(position, true);
                    }
                }
                // Records the tapped photo as the one the pager's delete button will remove.
                snapshot_vp_position = position;

                for (int i = 0; i < snapshot_list.size(); i++) {
                    if (i != position) {
                    }
                }
                if (!select_tag) {
                    ALBUM_ITEM item = snapshot_list.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From N on, the item's stored content URI is used and read and write access
                    // is granted to each app that can handle the intent. Older versions get a file
                    // URI built from the path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = item.uri;
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        intent.setDataAndType(contentUri, "image/*");
                        // grantUriPermission needs the data and type set first, because it queries
                        // the activities that match this intent.
                        grantUriPermission(AlbumFileActivity.this, contentUri, intent);
                    }
                    else{
                        String fileName = item.getPath();
                        Uri uri = Uri.parse("file://" + fileName);
                        intent.setDataAndType(uri, "image/*");
                    }
                    // startActivity throws ActivityNotFoundException if no installed app can
                    // handle the intent.
                    startActivity(intent);
                }
                // Both the grid and the photo pager are refreshed so the check marks and pages
                // match the lists.
                albumPicAdapter.notifyDataSetChanged();
                snapshot_adapter.notifyDataSetChanged();
            }
        });

        recordGridViewAdapter = new RecordGridViewAdapter(this);

        GridVideo = new GridView(this);
        GridVideo.setNumColumns(3);
        GridVideo.setVerticalSpacing(20);
        GridVideo.setSelector(new ColorDrawable(Color.TRANSPARENT));
        GridVideo.setAdapter(recordGridViewAdapter);
        Log.e("video", "recordGridViewAdapter1:" + recordGridViewAdapter.getCount());
        record_vp_position = 0;
        GridVideo.setOnScrollListener( new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        GridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (select_tag) {
                    if (select_video_list.get(position)) {
                        select_video_list.set(position, false);
                    } else {
                        select_video_list.set(position, true);
                    }
                }
                // Only the tapped video keeps selected = true, because the loop below clears every
                // other item; the grid therefore frames one video at a time.
                record_list.get(position).selected = true;
                record_vp_position = position;

                for (int i = 0; i < record_list.size(); i++) {
                    if (i != position) {
                        record_list.get(i).selected = false;
                    }
                }
                if (!select_tag) {
                    ALBUM_ITEM item = record_list.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = item.uri;
                        intent.setDataAndType(contentUri, "video/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        grantUriPermission(AlbumFileActivity.this, contentUri, intent);
                    } else {
                        String fileName = item.getPath();
                        // Below N, Uri.fromFile builds a file URI from the stored path.
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.setDataAndType(uri, "video/*");
                    }
                    startActivity(intent);
                }
                recordGridViewAdapter.notifyDataSetChanged();
                record_adapter.notifyDataSetChanged();
            }
        });

        // Photos are the starting tab, so the picture button starts red and the video button
        // black.
        if (isShowphoto) {
            Btnpic.setTextColor(getColor(R.color.red));
            Btnvideo.setTextColor(getColor(R.color.black));
        }


        Btnpic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Btnpic.setTextColor(getColor(R.color.red));
                Btnvideo.setTextColor(getColor(R.color.black));
                showPic();
                // isShowphoto changes right after showPic returns, before the delayed grid swap
                // actually happens.
                isShowphoto = true;
            }

        });
        album_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enters edit mode: the edit label is hidden and the select-all, cancel and delete
        // controls appear.
        album_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                album_edit.setVisibility(View.GONE);
                album_select_all.setVisibility(View.VISIBLE);
                album_select_cancel.setVisibility(View.VISIBLE);
                album_delete.setVisibility(View.VISIBLE);
                select_tag = true;
            }
        });
        album_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select-all marks every item of the active tab and clears the other tab's flags,
                // so a later delete only touches the tab in view.
                if (isShowphoto) {
                    for (int i = 0; i < snapshot_list.size(); i++) {
                        select_photo_list.set(i, true);
                    }
                    for (int i = 0; i < record_list.size(); i++) {
                        select_video_list.set(i, false);
                    }
                } else {
                    for (int i = 0; i < record_list.size(); i++) {
                        select_video_list.set(i, true);
                    }
                    for (int i = 0; i < snapshot_list.size(); i++) {
                        select_photo_list.set(i, false);
                    }
                }
                albumPicAdapter.notifyDataSetChanged();
                recordGridViewAdapter.notifyDataSetChanged();
            }
        });
        album_select_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and clears the flags for both tabs so no selection carries
                // over.
                select_tag = false;
                album_edit.setVisibility(View.VISIBLE);
                album_select_all.setVisibility(View.INVISIBLE);
                album_select_cancel.setVisibility(View.INVISIBLE);
                album_delete.setVisibility(View.INVISIBLE);
                for (int i = 0; i < record_list.size(); i++) {
                    select_video_list.set(i, false);
                }
                for (int i = 0; i < snapshot_list.size(); i++) {
                    select_photo_list.set(i, false);
                }
                albumPicAdapter.notifyDataSetChanged();
                recordGridViewAdapter.notifyDataSetChanged();
            }
        });

        album_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks backwards so removing entry i does not shift the indices still to be
                // visited. For example, flags [false, true, true] remove index 2 and then index 1,
                // leaving only item 0.
                for (int i = select_photo_list.size() - 1; i >= 0; i--) {
                    if (select_photo_list.get(i)) {
                        // Flags are set only for indices below the list size, by taps and by
                        // select-all, so a true flag at i has a matching item in snapshot_list.
                        ALBUM_ITEM album_item = snapshot_list.get(i);
                        // From N on the media entry is deleted by its content URI; older versions
                        // delete by file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (album_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(album_item.getPath());
                        }
                        // The item and its flag are removed together, which keeps both lists
                        // aligned for later lookups.
                        snapshot_list.remove(i);
                        select_photo_list.remove(i);
                    }
                }

                // Videos get the same backward walk, so the one delete button covers a selection
                // in either tab.
                for (int i = select_video_list.size() - 1; i >= 0; i--) {
                    if (select_video_list.get(i)) {
                        ALBUM_ITEM album_item = record_list.get(i);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (album_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(album_item.getPath());
                        }
                        record_list.remove(i);
                        select_video_list.remove(i);
                    }
                }
                albumPicAdapter.notifyDataSetChanged();
                recordGridViewAdapter.notifyDataSetChanged();
            }
        });

        Btnvideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Btnvideo.setTextColor(getColor(R.color.red));
                Btnpic.setTextColor(getColor(R.color.black));
                showVideo();
                isShowphoto = false;
            }
        });
    }

    /**
     * Sets the title now and swaps the photo grid into container 200 ms later on the main thread.
     */
    public void showPic() {
        v_name.setText(getString(R.string.photo_picture));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // removeAllViews comes first because a view can have only one parent, and adding
                // GridPic while it is still attached would throw IllegalStateException.
                container.removeAllViews();
                View view = new View(AlbumFileActivity.this);
                container.addView(view, LayoutParams.MATCH_PARENT, 5);
                container.addView(GridPic);
            }
        };
        new Handler().postDelayed(runnable, 200);
    }


    /**
     * Sets the title now and swaps the video grid into container 200 ms later on the main thread.
     */
    public void showVideo() {
        v_name.setText(getString(R.string.photo_video));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                View view = new View(AlbumFileActivity.this);
                container.removeAllViews();
                container.addView(view, LayoutParams.MATCH_PARENT, 5);
                container.addView(GridVideo);

                // Below Q, every switch to videos starts a background task that reads each video's
                // duration; on Q and later no durations are read here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    new AsyncLoadedDuration().execute();
                }
            }
        };

        new Handler().postDelayed(runnable, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Pages full-size photos from snapshot_list. Every notifyDataSetChanged rebuilds all pages
     * because getItemPosition returns POSITION_NONE for every page.
     */
    public class SnapshotViewPageAdapter extends PagerAdapter {

        public SnapshotViewPageAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return snapshot_list.size();
        }

        /**
         * Detaches the page view that instantiateItem created and added.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        /**
         * Decodes the photo synchronously on the UI thread: a thumbnail 128 pixels wide on Q and
         * later, or the whole file below Q.
         */
        @Override
        public Object instantiateItem(View view, int position) {

            Bitmap bitmap = null;
            ALBUM_ITEM snapshot_item = snapshot_list.get(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int video_width = snapshot_item.width;
                int video_height = snapshot_item.height;

                if (video_width > 0 && video_height > 0) {
                    int thumbWidth = 128;
                    int thumbHeight = 128 * video_height / video_width;
                    bitmap = null;
                    try {
                        bitmap = getApplicationContext().getContentResolver().loadThumbnail(
                                snapshot_item.uri, new Size(thumbWidth, thumbHeight), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Decodes the whole file at full resolution. A missing file is logged and the
                    // page stays blank.
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(snapshot_item.getPath()));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // The new ImageView is stored on the item, replacing any view from an earlier page
            // build, and FIT_XY stretches it to fill the page.
            snapshot_item.image_view = new ImageView(AlbumFileActivity.this);
            snapshot_item.image_view.setScaleType(ScaleType.FIT_XY);
            if (null != bitmap) {
                snapshot_item.image_view.setImageBitmap(bitmap);
            }

            ((ViewPager) view).addView(snapshot_item.image_view);
            // The pager's own tag ends up pointing at the most recently built page.
            view.setTag(snapshot_item.image_view);
            // The page's index is stored as its tag so the click handler reads the position the
            // page was built for.
            snapshot_item.image_view.setTag(position);
            snapshot_item.image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Because every change rebuilds all pages, this tag matches the photo's
                    // current index in snapshot_list.
                    int position = (int) v.getTag();
                    ALBUM_ITEM item = snapshot_list.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = item.uri;
                        intent.setDataAndType(contentUri, "image/*");
                    } else {
                        String fileName = item.getPath();
                        Uri uri = Uri.parse("file://" + fileName);
                        intent.setDataAndType(uri, "image/*");
                    }
                    startActivity(intent);
                }
            });
            return snapshot_item.image_view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Pages videos from record_list as a frame with a play icon over it, rebuilding all pages on
     * every notifyDataSetChanged through POSITION_NONE.
     */
    public class RecordViewPageAdapter extends PagerAdapter {

        public RecordViewPageAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return record_list.size();
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView((View) object);
        }

        /**
         * Below Q, frame extraction runs on the UI thread while the page is built. The retriever
         * is released on both branches.
         */
        @Override
        public Object instantiateItem(View view, int position) {

            // A retriever is created for every page, including on Q where it never gets a data
            // source, and it is released after the branch.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            ALBUM_ITEM item = record_list.get(position);
            String path = item.getPath();
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int video_width = item.width;
                int video_height = item.height;
                if (video_width > 0 && video_height > 0) {
                    int thumbWidth = 128;
                    int thumbHeight = 128 * video_height / video_width;
                    try {
                        bitmap = getApplicationContext().getContentResolver().loadThumbnail(
                                item.uri, new Size(thumbWidth, thumbHeight), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    mmr.setDataSource(new File(path).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Uses the same lookup as the grid's worker thread, the sync frame near 500
                // microseconds with a MINI_KIND fallback, but it runs synchronously here.
                bitmap = mmr.getFrameAtTime(500, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                }
            }
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            item.image_view = new ImageView(AlbumFileActivity.this);
            if (null != bitmap) {
                // The frame becomes the background and the play icon the image drawn on top of it.
                BitmapDrawable bd = new BitmapDrawable(AlbumFileActivity.this.getResources(), bitmap);

                item.image_view.setBackground(bd);
            }
            item.image_view.setImageResource(R.drawable.video_play_small);

            ((ViewPager) view).addView(item.image_view);
            view.setTag(item.image_view);
            // The stored index lets the click handler find this page's video in record_list.
            item.image_view.setTag(position);
            item.image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    ALBUM_ITEM item = record_list.get(position);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = item.uri;
                        intent.setDataAndType(contentUri, "video/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                        grantUriPermission(AlbumFileActivity.this, contentUri, intent);
                    }
                    else{
                        String fileName = item.getPath();
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.setDataAndType(uri, "video/*");
                    }
                    startActivity(intent);
                }
            });
            return item.image_view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Formats milliseconds as hours:minutes:seconds with two-digit fields. For 3,725,000 ms that
     * is 3725 s, or 1 h 2 min 5 s, giving "01:02:05". Hours are not wrapped, so 100 hours prints
     * as "100:00:00".
     */
    public String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Integer division drops the leftover milliseconds, so 59,999 ms shows as 00:00:59.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }


    /**
     * Inflates the photo pager layout and wires its page-change, back and delete buttons.
     * snapshot_vp_position, set by grid taps, decides which photo the delete button removes.
     */
    private void init_snapshot_view() {
        snapshot_view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.snapshot_view, null);

        snapshot_viewPage = snapshot_view.findViewById(R.id.snapshot_viewPager);
        snapshot_adapter = new SnapshotViewPageAdapter();
        snapshot_viewPage.setAdapter(snapshot_adapter);
        snapshot_adapter.notifyDataSetChanged();

        snapshot_pageNum = snapshot_view.findViewById(R.id.image_number);
        snapshot_viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page selection, including one made by swiping, opens the photo in a viewer
                // app.
                ALBUM_ITEM item = snapshot_list.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = item.uri;
                } else {
                    String fileName = item.getPath();
                    uri = Uri.parse("file://" + fileName);
                }
                intent.setDataAndType(uri, "image/*");
                startActivity(intent);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ImageView back = snapshot_view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back puts the photo grid into container again with the 5-pixel spacer and
                // rebuilds the pager pages.
                View view = new View(AlbumFileActivity.this);
                container.removeAllViews();
                container.addView(view, LayoutParams.MATCH_PARENT, 5);
                container.addView(GridPic);
                snapshot_viewPage.clearDisappearingChildren();
                snapshot_viewPage.destroyDrawingCache();
                snapshot_adapter.notifyDataSetChanged();
            }
        });

        ImageView delete = snapshot_view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles three cases by position: the only remaining photo, the last of several,
                // or one before the end.
                if (snapshot_vp_position == snapshot_list.size() - 1) {
                    // Deleting the only photo returns to the grid, this time with a spacer 40
                    // pixels high.
                    if (snapshot_vp_position == 0) {
                        View view = new View(AlbumFileActivity.this);
                        container.removeAllViews();
                        container.addView(view, LayoutParams.MATCH_PARENT, 40);
                        container.addView(GridPic);

                        snapshot_viewPage.clearDisappearingChildren();
                        snapshot_viewPage.destroyDrawingCache();
                        ALBUM_ITEM snapImg_item = snapshot_list.get(snapshot_vp_position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (snapImg_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(snapImg_item.getPath());
                        }

                        snapshot_list.remove(snapshot_vp_position);
                    } else {
                        snapshot_viewPage.clearDisappearingChildren();
                        snapshot_viewPage.destroyDrawingCache();
                        ALBUM_ITEM snapImg_item = snapshot_list.get(snapshot_vp_position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (snapImg_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(snapImg_item.getPath());
                        }
                        snapshot_list.remove(snapshot_vp_position);
                        // After the last photo is removed the previous one is shown, so the
                        // one-based counter equals the old index. For example, deleting index 2 of
                        // 3 shows 2/2.
                        snapshot_pageNum.setText(snapshot_vp_position + "/" + snapshot_list.size());
                        albumPicAdapter.notifyDataSetChanged();
                        snapshot_adapter.notifyDataSetChanged();
                    }

                } else {
                    snapshot_viewPage.clearDisappearingChildren();
                    snapshot_viewPage.destroyDrawingCache();
                    ALBUM_ITEM snapImg_item = snapshot_list.get(snapshot_vp_position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Storage.delete_media (snapImg_item.uri);
                    } else {
                        Storage.delete_local_records_list_file2(snapImg_item.getPath());
                    }
                    snapshot_list.remove(snapshot_vp_position);
                    // Deleting a photo before the end moves the next one into the same index, so
                    // the counter shows index + 1. For example, deleting index 1 of 4 shows 2/3.
                    snapshot_pageNum.setText(snapshot_vp_position + 1 + "/" + snapshot_list.size());
                    albumPicAdapter.notifyDataSetChanged();
                    snapshot_adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Sets up the video pager with the same structure as the photo pager, driven by record_list
     * and record_vp_position, and with video intents that grant URI access from N on.
     */
    private void init_record_view() {

        record_view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.record_view, null);

        record_viewPage = record_view.findViewById(R.id.recordViewPager);
        record_adapter = new RecordViewPageAdapter();
        record_viewPage.setAdapter(record_adapter);
        record_adapter.notifyDataSetChanged();

        record_pageNum = record_view.findViewById(R.id.image_number);
        record_viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every page selection opens the video in a player app, granting read and write
                // access on N and later.
                ALBUM_ITEM item = record_list.get(position);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = item.uri;
                    intent.setDataAndType(contentUri, "video/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    grantUriPermission(AlbumFileActivity.this, contentUri, intent);
                }
                else{
                    String fileName = item.getPath();
                    Uri uri = Uri.fromFile(new File(fileName));
                    intent.setDataAndType(uri, "video/*");
                }
                startActivity(intent);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ImageView back = record_view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back puts the video grid into container again and rebuilds the video pager
                // pages.
                View view = new View(AlbumFileActivity.this);
                container.removeAllViews();
                container.addView(view, LayoutParams.MATCH_PARENT, 5);
                container.addView(GridVideo);
                record_viewPage.clearDisappearingChildren();
                record_viewPage.destroyDrawingCache();
                record_adapter.notifyDataSetChanged();
            }
        });

        ImageView delete = record_view.findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same three delete cases as the photo pager. For example, removing index
                // 3 of 4 shows 3/3, and removing index 0 of 4 shows 1/3.
                if (record_vp_position == record_list.size() - 1) {
                    if (record_vp_position == 0) {
                        View view = new View(AlbumFileActivity.this);
                        container.removeAllViews();
                        container.addView(view, LayoutParams.MATCH_PARENT, 40);
                        container.addView(GridVideo);

                        record_viewPage.clearDisappearingChildren();
                        record_viewPage.destroyDrawingCache();
                        ALBUM_ITEM videoImg_item = record_list.get(record_vp_position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (videoImg_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(videoImg_item.getPath());
                        }
                        record_list.remove(record_vp_position);
                    } else {
                        record_viewPage.clearDisappearingChildren();
                        record_viewPage.destroyDrawingCache();
                        ALBUM_ITEM videoImg_item = record_list.get(record_vp_position);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Storage.delete_media (videoImg_item.uri);
                        } else {
                            Storage.delete_local_records_list_file2(videoImg_item.getPath());
                        }
                        record_list.remove(record_vp_position);
                        record_pageNum.setText(record_vp_position + "/" + record_list.size());
                        recordGridViewAdapter.notifyDataSetChanged();
                        record_adapter.notifyDataSetChanged();
                    }
                } else {
                    record_viewPage.clearDisappearingChildren();
                    record_viewPage.destroyDrawingCache();
                    ALBUM_ITEM videoImg_item = record_list.get(record_vp_position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Storage.delete_media (videoImg_item.uri);
                    } else {
                        Storage.delete_local_records_list_file2(videoImg_item.getPath());
                    }
                    record_list.remove(record_vp_position);
                    record_pageNum.setText(record_vp_position + 1 + "/" + record_list.size());
                    recordGridViewAdapter.notifyDataSetChanged();
                    record_adapter.notifyDataSetChanged();

                }
            }
        });
    }


    /**
     * Reads each video's duration off the UI thread, stores it on the item in formatted form, and
     * asks the video grid to redraw after each one.
     */
    private class AsyncLoadedDuration extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The loop runs on a worker thread over a copy of record_list, so the UI may change
            // the list meanwhile.
            for (ALBUM_ITEM item : new ArrayList<>(record_list)) {

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    // A file the retriever cannot open is only logged, and the metadata lookup
                    // below still runs.
                    mmr.setDataSource(item.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null duration means the file is unreadable or has no duration metadata, so the
                // item is skipped and keeps its old value.
                if (duration == null) {
                    continue;
                }
                // The metadata value is in milliseconds, so "65000" becomes "00:01:05". A
                // non-numeric value would throw NumberFormatException out of doInBackground.
                String time = stringForTime(Integer.parseInt(duration));
                item.setDuration(time);

                // publishProgress passes control to onProgressUpdate on the UI thread, which does
                // not use the value itself.
                publishProgress(time);

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Refreshes the grid once per video, so it rebinds from record_list while the
            // durations fill in.
            recordGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grants read and write access on the URI to the package of each activity that resolves the
     * intent with MATCH_DEFAULT_ONLY. With no matching activity the list is empty and nothing is
     * granted.
     */
    private static void grantUriPermission(Context context, Uri url, Intent intent) {
        //当我们想要为授权给应用某个URI读写权限时，就会调用它。
        List<ResolveInfo> resolveInfoList =
                context.getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfoList) {
            context.grantUriPermission(info.activityInfo.packageName,
                    url,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns a FileProvider content URI under the authority "com.talvelio.provider" for an
     * existing file, and null for a null or missing file. getUriForFile throws
     * IllegalArgumentException unless a provider with that authority exists and the file lies in
     * one of its configured paths.
     */
    public Uri getFileUri(Context context, File file) {
        if (file != null && file.exists()) {
            return FileProvider.getUriForFile(context, "com.talvelio.provider", file);
        }
        return null;
    }
}
