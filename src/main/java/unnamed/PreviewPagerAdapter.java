/*
 * Feeds a ViewPager with one centre-cropped ImageView per PreviewImage, built when the pager asks
 * for a position and removed when it drops one. Each page's view is itself the key object the
 * pager keeps, so isViewFromObject can compare by identity. With openOnClick, the tap listener
 * casts the context to BaseAppCompat, so the adapter must then be built with such an activity or a
 * tap throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.BaseAppCompat;

import java.util.List;

/**
 * Pages of PreviewImage. With openOnClick, a tap on a page opens that page's store listing.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    public final Context context;
    public final List<PreviewImage> images;
    public final boolean openOnClick;

    public PreviewPagerAdapter(Context context, List<PreviewImage> images, boolean openOnClick) {
        this.context = context;
        this.images = images;
        this.openOnClick = openOnClick;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position lies in 0..images.size()-1, as getCount reports; image is final so the click
        // listener can capture it.
        final PreviewImage image = images.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(image.imageResId);
        if (openOnClick) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseAppCompat) context).openStoreListing(image.packageName);
                }
            });
        }
        // The pager does not attach the returned view itself, so it has to be added to the
        // container here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Undoes the addView in instantiateItem; without it, dropped pages would stay in the
        // container.
        container.removeView((View) object);
    }
}
