package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket: its photos' ids and orientations (parallel lists, newest first) and the
 * grid items shown for it.
 */
public class Album {

    public int bucketId;
    public String name;
    public int coverId;
    public List<Integer> photoIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GalleryItem> items;
}
