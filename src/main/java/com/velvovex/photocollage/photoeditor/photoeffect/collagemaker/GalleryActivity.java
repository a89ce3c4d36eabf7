/*
 * Lets the user pick up to nine device photos, grouped by folder, and then opens CollageActivity
 * with their ids and orientations. loadAlbums reads MediaStore once, groups rows into one Album
 * per bucket and appends an extra final Album whose items are one tile per real album; the grid
 * starts on that list. Tapping a tile swaps the adapter to that album's photos, and tapping a
 * photo adds a thumbnail to the footer and records its id and orientation. selectedIds,
 * selectedOrientations and the footer's children must stay in the same order, because removal uses
 * the footer index for all three. Back returns from an album to the tile list, and from the tile
 * list it finishes the activity.
 */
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

public class GalleryActivity extends BaseAppCompat implements View.OnClickListener, AdapterView.OnItemClickListener {

    public List<Album> albums;
    public GalleryAdapter adapter;
    public LinearLayout selectedContainer;
    public HorizontalScrollView footerScroll;
    /**
     * Parallel to selectedOrientations and to the footer children: entry i of each describes the
     * same pick.
     */
    public List<Integer> selectedIds = new ArrayList<>();
    public List<Integer> selectedOrientations = new ArrayList<>();
    /**
     * When true, the next successful pick submits the selection at once and clears the flag.
     */
    public boolean submitPending = false;
    /**
     * True while the grid shows album tiles; false while it shows one album's photos.
     */
    public boolean atAlbumList = true;
    public boolean isScrapBook = false;
    /**
     * Album whose photos are in the grid; photo-mode positions are looked up through it.
     */
    public int albumIndex;
    public TextView countText;
    public GridView gridView;
    public Intent collageIntent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before anything else here; setupGrid later reads AppUtils.screenWidth.
        AppUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_activity);
        final Intent intent = getIntent();
        if (intent != null) {
            isScrapBook = intent.getBooleanExtra(MainActivity.EXTRA_SCRAP_BOOK, false);
        }
        findViewById(R.id.btnbackMain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackToAlbums();
            }
        });
        initViews();
    }

    @Override
    public void onBackPressed() {
        goBackToAlbums();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (atAlbumList) {
            // In album mode the position is an album index, since the tile list was built in the
            // same order as albums.
            adapter.items = albums.get(position).items;
            adapter.notifyDataSetChanged();
            gridView.smoothScrollToPosition(0);
            atAlbumList = false;
            albumIndex = position;
        } else if (selectedContainer.getChildCount() >= 9) {
            Toast.makeText(this, String.format(getString(R.string.strMaxPhotoCount), 9), Toast.LENGTH_SHORT).show();
        } else {
            View footerItem = View.inflate(this, R.layout.gallery_footer_item, null);
            footerItem.findViewById(R.id.imgeDel).setOnClickListener(this);
            ImageView imageView = (ImageView) footerItem.findViewById(R.id.imgSelect);
            // The album's items were built from photoIds in the same order, so the grid position
            // indexes photoIds and orientations directly.
            int photoId = albums.get(albumIndex).photoIds.get(position);
            Bitmap bitmap = ImageLoader.loadThumbnail(this, photoId, albums.get(albumIndex).orientations.get(position));
            // When no thumbnail loads, nothing is recorded and only a toast is shown, so the lists
            // and footer stay in step.
            if (bitmap != null) {
                selectedIds.add(photoId);
                selectedOrientations.add(albums.get(albumIndex).orientations.get(position));
                imageView.setImageBitmap(bitmap);
                selectedContainer.addView(footerItem);
                // Delayed so the footer scrolls after the new child has been laid out.
                footerScroll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                }, 100);
                countText.setText("(" + selectedContainer.getChildCount() + "/" + 9 + ")");
                // selectedCount counts how many times this photo is in the selection, and the
                // badge on the tapped cell shows it.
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
            // The delete icon's grandparent is the inflated footer item, which is the container's
            // direct child.
            View footerItem = (View) view.getParent().getParent();
            int index = ((ViewGroup) footerItem.getParent()).indexOfChild(footerItem);
            selectedContainer.removeView(footerItem);
            countText.setText("(" + selectedContainer.getChildCount() + "/" + 9 + ")");
            // index is an int, so this removes by position, not by value; it matches the footer
            // position because picks are appended to both in the same order.
            int photoId = selectedIds.remove(index);
            selectedOrientations.remove(index);
            Point photoPosition = findPhotoPosition(photoId);
            if (photoPosition != null) {
                albums.get(photoPosition.x).items.get(photoPosition.y).selectedCount--;
                int count = albums.get(photoPosition.x).items.get(photoPosition.y).selectedCount;
                // The visible badge is touched only when the grid currently shows the album that
                // holds the photo, compared by list identity.
                if (albums.get(photoPosition.x).items == adapter.items) {
                    int firstVisiblePosition = gridView.getFirstVisiblePosition();
                    int position = photoPosition.y;
                    // getChildAt takes an index among the visible children
                    if (firstVisiblePosition <= position && position <= gridView.getLastVisiblePosition() && gridView.getChildAt(position - firstVisiblePosition) != null) {
                        TextView textView = (TextView) gridView.getChildAt(position - firstVisiblePosition).findViewById(R.id.tvSelectedItemCount);
                        textView.setText(String.valueOf(count));
                        if (count <= 0 && textView.getVisibility() == View.VISIBLE) {
                            textView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns album index in x and item index in y for the first match, for example Point(2, 5),
     * or null. The loop stops before the final entry because it holds the album tiles, not photos.
     */
    public final Point findPhotoPosition(long photoId) {
        for (int i = 0; i < albums.size() - 1; i++) {
            List<GalleryItem> items = albums.get(i).items;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).photoId == photoId) {
                    return new Point(i, j);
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
     * Returns true only when it finished the activity; otherwise it puts the tile list, the final
     * entry of albums, back in the grid.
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
        albums = new ArrayList<>();
        List<Integer> bucketIds = new ArrayList<>();
        // Sorting by date_modified DESC makes each album's first row, its cover, the newest image,
        // and lists its photos newest first.
        Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "bucket_id", "_id", "orientation"}, null, null, "date_modified DESC");
        if (query != null) {
            int nameColumn = query.getColumnIndex("bucket_display_name");
            int bucketIdColumn = query.getColumnIndex("bucket_id");
            int idColumn = query.getColumnIndex("_id");
            int orientationColumn = query.getColumnIndex("orientation");
            while (query.moveToNext()) {
                Album album = new Album();
                album.bucketId = query.getInt(bucketIdColumn);
                // The fresh Album only carries the bucket id; for a bucket already seen it is
                // replaced by the stored one, found through bucketIds, whose indexes match albums
                // because both are appended together.
                if (bucketIds.contains(album.bucketId)) {
                    album = albums.get(bucketIds.indexOf(album.bucketId));
                    album.photoIds.add(query.getInt(idColumn));
                } else {
                    bucketIds.add(album.bucketId);
                    album.name = query.getString(nameColumn);
                    album.coverId = query.getInt(idColumn);
                    album.photoIds.add(album.coverId);
                    albums.add(album);
                }
                // Appended for both branches, so orientations stays parallel to photoIds: rows
                // (bucket A, id 7), (B, 5), (A, 3) give A with 7 and 3, and B with 5.
                album.orientations.add(query.getInt(orientationColumn));
            }
            List<GalleryItem> albumItems = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                // Each tile shows the name, the photo count as text and the cover with its
                // orientation; orientations.get(0) is the cover's, as every album has at least one
                // row.
                albumItems.add(new GalleryItem(this, albums.get(i).name, "" + albums.get(i).photoIds.size(), true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
            }
            // The tile album is added after the tiles are built, so it is always the last entry,
            // and the next loop's bound skips it.
            albums.add(new Album());
            albums.get(albums.size() - 1).items = albumItems;
            for (int i = 0; i < albums.size() - 1; i++) {
                albums.get(i).items = buildPhotoList(i);
            }
            query.close();
        }
    }

    public final List<GalleryItem> buildPhotoList(int index) {
        List<GalleryItem> items = new ArrayList<>();
        Album album = albums.get(index);

        for (int i = 0; i < album.photoIds.size(); i++) {
            items.add(new GalleryItem(this, "", "", false, album.photoIds.get(i), album.orientations.get(i)));
        }
        return items;
    }

    public final void openCollage(long[] photoIds, int[] orientations, boolean isScrapBook) {
        collageIntent = new Intent(this, CollageActivity.class);
        collageIntent.putExtra("photo_id_list", photoIds);
        collageIntent.putExtra("photo_orientation_list", orientations);
        collageIntent.putExtra("is_scrap_book", isScrapBook);
        startActivity(collageIntent);
    }

    public final void submitSelection() {
        int size = selectedIds.size();
        if (size == 0) {
            Toast.makeText(this, getString(R.string.strMinPhotoCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Intent extras take primitive arrays, so the boxed lists are copied in order into long[]
        // and int[].
        long[] photoIds = new long[size];
        for (int i = 0; i < size; i++) {
            photoIds[i] = selectedIds.get(i);
        }
        int[] orientations = new int[size];
        for (int i = 0; i < size; i++) {
            orientations[i] = selectedOrientations.get(i);
        }
        openCollage(photoIds, orientations, isScrapBook);
    }

    public final void setupGrid() {
        gridView = (GridView) findViewById(R.id.gridView);
        // Three columns share the screen width less four 5dp gaps: width 1080 at density 3 gives
        // 15px gaps and (1080 - 60) / 3 = 340.
        int columnWidth = (AppUtils.screenWidth - (dpToPx(5.0f) * 4)) / 3;
        gridView.setNumColumns(3);
        gridView.setColumnWidth(columnWidth);
        adapter = new GalleryAdapter(this, albums.get(albums.size() - 1).items, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }
}
