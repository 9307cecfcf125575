/*
 * Provides the three main tabs as fragments: position 0 the photo gallery, 1 the albums, 2 the
 * private area. The tab count and titles come from the constructor. Any position past 2 gets null.
 */
package app.telterix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.photogallery.AlbumFragment;
import app.photogallery.PhotoGalleryFragment;
import app.photogallery.PrivateFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    CharSequence[] titles;
    int tabCount;
    public TabPagerAdapter(FragmentManager fm, CharSequence[] pageTitles, int numberOfTabs)
    {
        super(fm);
        titles = pageTitles;
        tabCount = numberOfTabs;
    }
    @Override
    public int getCount() {
        // Taken as given, not from the titles array. A count above 3 reaches the null return in
        // getItem.
        return tabCount;
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Indexed directly, so titles needs at least getCount entries.
        return titles[position];
    }
    @Override
    public Fragment getItem(int position)
    {
        if (position == 0)
        {
            return new PhotoGalleryFragment();
        }
        else if (position == 1)
        {
            return new AlbumFragment();
        }
        else if (position == 2)
        {
            return new PrivateFragment();
        }
        return null;
    }
}
