// Stand-in for the app maker's own library (com.ideal.mylibs), which can't be had: a plain
// activity base that Next_Save runs on.
package com.ideal.mylibs;

import androidx.fragment.app.FragmentActivity;

/**
 * Plain FragmentActivity; it adds nothing.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
