package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import unnamed.Album;
import unnamed.AppUtils;
import unnamed.GalleryAdapter;
import unnamed.GalleryItem;
import unnamed.ImageLoader;

/**
 * Lets the user pick up to 9 photos from MediaStore albums. The grid shows either the album list,
 * stored as the last entry of albums, or one album's photos.
 */
public class GalleryActivity extends BaseAppCompat implements View.OnClickListener, AdapterView.OnItemClickListener {

    public List<Album> albums;
    public GalleryAdapter adapter;
    public LinearLayout selectedContainer;
    public HorizontalScrollView footerScroll;
    public List<Integer> selectedIds = new ArrayList<>();
    public List<Integer> selectedOrientations = new ArrayList<>();
    public boolean submitPending = false;
    public boolean atAlbumList = true;
    public boolean fromMain = false;
    public int albumIndex;
    public TextView countText;
    public GridView gridView;
    public Intent collageIntent;

    public static boolean navigateBack(GalleryActivity activity) {
        return activity.goBackToAlbums();
    }

    public static HorizontalScrollView getFooterScroll(GalleryActivity activity) {
        return activity.footerScroll;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before anything else; setupGrid later reads AppUtils.screenWidth.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        final Intent intent = getIntent();
        if (intent != null) {
            fromMain = intent.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false);
        }
        findViewById(R.id.btnbackMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryActivity.navigateBack(GalleryActivity.this);
            }
        });
        initViews();
    }

    @Override
    public void onBackPressed() {
        // From the album list this finishes the activity; inside an album it returns to the list.
        goBackToAlbums();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the album list, a click opens that album. position then indexes photos of
        // albums[albumIndex].
        if (atAlbumList) {
            adapter.items = albums.get(position).items;
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            atAlbumList = false;
            albumIndex = position;
        } else if (selectedContainer.getChildCount() >= 9) {
            Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), 9), Toast.LENGTH_SHORT).show();
        } else {
            View inflate = View.inflate(this, R.layout.gallery_footer_item, null);
            inflate.findViewById(R.id.imgeDel).setOnClickListener(this);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imgSelect);
            int photoId = (int) albums.get(albumIndex).photoIds.get(position);
            // A null thumbnail means nothing is recorded; only a toast is shown.
            Bitmap bitmap = ImageLoader.loadThumbnail(this, photoId, albums.get(albumIndex).orientations.get(position));
            if (bitmap != null) {
                selectedIds.add(photoId);
                selectedOrientations.add(albums.get(albumIndex).orientations.get(position));
                imageView.setImageBitmap(bitmap);
                selectedContainer.addView(inflate);
                // Delayed so the footer scrolls after the new child has been laid out. 66 is
                // View.FOCUS_RIGHT.
                footerScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFooterScroll(GalleryActivity.this).fullScroll(66);
                    }
                }, 100);
                countText.setText("(" + selectedContainer.getChildCount() + "/" + 9 + ")");
                adapter.items.get(position).selectedCount++;
                TextView textView = (TextView) view.findViewById(R.id.tvSelectedItemCount);
                textView.setText("" + adapter.items.get(position).selectedCount);
                if (textView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (submitPending) {
                    submitSelection();
                    submitPending = false;
                }

            } else {
                showToast(getString(R.string.strImageNotAvailable));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id != R.id.imgeDel) {
            if (id == R.id.llBtnNext) {
                submitSelection();
            }
        } else {
            // The delete icon sits two levels below the footer item. Footer views and selectedIds
            // are added and removed together, so the child index is also the list index.
            View view2 = (View) view.getParent().getParent();
            int index = ((ViewGroup) view2.getParent()).indexOfChild(view2);
            selectedContainer.removeView(view2);
            countText.setText("(" + selectedContainer.getChildCount() + "/" + 9 + ")");
            int intValue = selectedIds.remove(index).intValue();
            selectedOrientations.remove(index);
            // Points to the first album holding the photo, with y as its index in that album's
            // items.
            Point findPhotoPosition = findPhotoPosition((long) intValue);
            if (findPhotoPosition != null) {
                albums.get(findPhotoPosition.x).items.get(findPhotoPosition.y).selectedCount--;
                int i = albums.get(findPhotoPosition.x).items.get(findPhotoPosition.y).selectedCount;
                // The badge is only updated when that album is displayed and the cell is currently
                // on screen.
                if (albums.get(findPhotoPosition.x).items == adapter.items) {
                    int firstVisiblePosition = gridView.getFirstVisiblePosition();
                    int i2 = findPhotoPosition.y;
                    // getChildAt takes an index among the visible children
                    if (firstVisiblePosition <= i2 && i2 <= gridView.getLastVisiblePosition() && gridView.getChildAt(i2 - firstVisiblePosition) != null) {
                        TextView textView = (TextView) gridView.getChildAt(i2 - firstVisiblePosition).findViewById(R.id.tvSelectedItemCount);
                        textView.setText(String.valueOf(i));
                        if (i <= 0 && textView.getVisibility() == View.VISIBLE) {
                            textView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
    }

    /**
     * Skips the last entry of albums, which holds album-list items rather than photos. Returns
     * null when no album holds the id.
     */
    public final Point findPhotoPosition(long j) {
        for (int i = 0; i < albums.size() - 1; i++) {
            List<GalleryItem> list = albums.get(i).items;
            for (int i2 = 0; i2 < list.size(); i2++) {
                if (list.get(i2).photoId == j) {
                    return new Point(i, i2);
                }
            }
        }
        return null;
    }

    public final void initViews() {
        selectedContainer = (LinearLayout) findViewById(R.id.llListImageSelect);
        ((LinearLayout) findViewById(R.id.llBtnNext)).setOnClickListener(this);
        countText = (TextView) findViewById(R.id.txtCount);
        countText.setText("(0/" + 9 + ")");
        footerScroll = (HorizontalScrollView) findViewById(R.id.hzFooter);
        loadAlbums();
        setupGrid();
    }

    /**
     * Returns true only when it finishes the activity.
     */
    public final boolean goBackToAlbums() {
        if (atAlbumList) {
            finish();
            return true;
        }
        adapter.items = albums.get(albums.size() - 1).items;
        adapter.notifyDataSetChanged();
        gridView.smoothScrollToPosition(0);
        atAlbumList = true;
        return false;
    }

    public final void loadAlbums() {
        String string;
        albums = new ArrayList();
        List arrayList = new ArrayList();
        // Newest first, so each bucket's first row, and its cover, is its most recently modified
        // photo.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "bucket_id", "_id", "orientation"}, null, null, "date_modified DESC");
        if (query != null) {
            int columnIndex = query.getColumnIndex("bucket_display_name");
            int columnIndex2 = query.getColumnIndex("bucket_id");
            int columnIndex3 = query.getColumnIndex("_id");
            int columnIndex4 = query.getColumnIndex("orientation");
            while (query.moveToNext()) {
                Album album = new Album();
                // The bucket ids list runs parallel to albums, so indexOf gives the index of the
                // album already built for that bucket.
                int i = query.getInt(columnIndex2);
                album.bucketId = i;
                if (arrayList.contains(album.bucketId)) {
                    album = albums.get(arrayList.indexOf(album.bucketId));
                    album.photoIds.add(query.getInt(columnIndex3));
                } else {
                    string = query.getString(columnIndex);
                    arrayList.add(i);
                    album.name = string;
                    album.coverId = query.getInt(columnIndex3);
                    album.photoIds.add(album.coverId);
                    albums.add(album);
                }
                // Appended in both branches, so orientations stays parallel to photoIds.
                album.orientations.add(query.getInt(columnIndex4));
            }
            List arrayList2 = new ArrayList();
            for (int i2 = 0; i2 < albums.size(); i2++) {
                // The count label is the album's photo count. The cover is the first id added, so
                // orientations[0] is its orientation.
                arrayList2.add(new GalleryItem(this, albums.get(i2).name, "" + albums.get(i2).photoIds.size(), true, albums.get(i2).coverId, albums.get(i2).orientations.get(0)));
            }
            // This trailing album only holds the album-list items; setupGrid and goBackToAlbums
            // read it at size()-1.
            albums.add(new Album());
            albums.get(albums.size() - 1).items = arrayList2;
            for (int i3 = 0; i3 < albums.size() - 1; i3++) {
                albums.get(i3).items = buildPhotoList(i3);
            }
            query.close();
        }
    }

    public final List<GalleryItem> buildPhotoList(int i) {
        List<GalleryItem> arrayList = new ArrayList();
        Album album = albums.get(i);
        List<Integer> list = album.photoIds;
        List<Integer> list2 = album.orientations;

        for (int i2 = 0; i2 < list.size(); i2++) {
            arrayList.add(new GalleryItem(this, "", "", false, list.get(i2), list2.get(i2)));
        }
        return arrayList;
    }

    /**
     * The two arrays are parallel: index i holds one selected photo's id and its orientation, in
     * the order picked.
     */
    public final void openCollage(long[] jArr, int[] iArr, boolean z) {
        collageIntent = new Intent(this, CollageActivity.class);
        collageIntent.putExtra("photo_id_list", jArr);
        collageIntent.putExtra("photo_orientation_list", iArr);
        collageIntent.putExtra("is_scrap_book", z);
        startActivity(collageIntent);
    }

    public final void submitSelection() {
        int size = selectedIds.size();
        // Nothing is opened with an empty selection.
        if (size == 0) {
            Toast.makeText(this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
            return;
        }
        long[] jArr = new long[size];
        for (int i = 0; i < size; i++) {
            jArr[i] = selectedIds.get(i);
        }
        int[] iArr = new int[size];
        for (int i2 = 0; i2 < size; i2++) {
            iArr[i2] = selectedOrientations.get(i2);
        }
        String str = "photosSelectFinished: Size=" + size + "arr=" + jArr + "orientationArr=" + iArr;
        openCollage(jArr, iArr, fromMain);
    }

    public final void setupGrid() {
        gridView = (GridView) findViewById(R.id.gridView);
        // Three columns with four 5 dp gaps. For example, 1080 px at density 3 gives 15 px gaps
        // and (1080 − 60) / 3 = 340 px columns.
        int dpToPx = (AppUtils.screenWidth - (dpToPx(5.0f) * 4)) / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(dpToPx);
        // The grid starts on the album list.
        adapter = new GalleryAdapter(this, albums.get(albums.size() - 1).items, dpToPx);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }
}
