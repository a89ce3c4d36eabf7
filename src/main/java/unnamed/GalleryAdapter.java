package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.R;

import java.util.List;

/**
 * Square grid cells of columnWidth px: an album cell shows its cover, name and photo count; a
 * photo cell shows the photo and, once picked, how many times it has been picked.
 */
public class GalleryAdapter extends BaseAdapter {

    public List<GalleryItem> items;
    private final Context context;
    private final int columnWidth;

    public GalleryAdapter(Context context, List<GalleryItem> items, int columnWidth) {
        this.context = context;
        this.items = items;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.gallery_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        GalleryItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.imgThumb)).setImageBitmap(item.getThumbnail());
        view.findViewById(R.id.llAlbumInfo).setVisibility(item.isAlbum ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tvAlbumName)).setText(item.name);
        ((TextView) view.findViewById(R.id.tvAlbumCount)).setText(item.count);
        TextView badge = (TextView) view.findViewById(R.id.tvSelectedItemCount);
        badge.setText(String.valueOf(item.selectedCount));
        badge.setVisibility(item.isAlbum || item.selectedCount == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
