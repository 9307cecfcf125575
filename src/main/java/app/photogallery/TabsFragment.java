/*
 * Hosts three tabs in a ViewPager linked to a TabLayout. It offers methods that forward actions to
 * the photo fragment at position 0 or the album fragment at position 1, reaching them through the
 * adapter's instantiateItem. Changing pages ends PhotoGalleryFragment's static selection mode and
 * consumes the AppConfig.refreshGallery flag, reloading tabs as needed.
 */
package app.photogallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.telterix.TabPagerAdapter;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.MainActivity;
import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AppConfig;
import com.google.android.material.tabs.TabLayout;

public class TabsFragment extends Fragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;

    Activity activity;
    public View rootView;
    /**
     * The titles and pageCount go to TabPagerAdapter; the casts below assume position 0 holds a
     * PhotoGalleryFragment and position 1 an AlbumFragment.
     */
    CharSequence titles[] = {"PHOTOS", "ALBUM", "PRIVATE"};
    int pageCount = 3;
    TabPagerAdapter pagerAdapter;

    /**
     * Hides the selected photos first and then refreshes the album tab.
     */
    public void hideSelectedPhotos() {
        ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).hidePhotos();
        ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();
    }

    public void reloadFragments() {
        // Looks the pager up again from rootView before forwarding the reloads.
        viewPager = rootView.findViewById(R.id.pager);
        Log.e("TAG", "refreshPhotoFragment: FotoFragment ");
        ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).reloadPhotos();
        ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();
    }

    public void toggleSelectAllPhotos() {
        // This action and the share, move and delete actions below apply only while the photos tab
        // is current.
        if (viewPager.getCurrentItem() == 0)
            ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).toggleSelectAll();
    }



    public void shareSelectedPhotos() {
        if (viewPager.getCurrentItem() == 0)
            ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).onShareClicked();
    }

    public void refreshAlbumTab() {
        ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_foto, container, false);
        setHasOptionsMenu(true);
        setupViewPager();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("TAG", "setUserVisibleHint:>>>Photofragment "+isVisibleToUser+" >>> " + isVisible() + " >>> " + AppConfig.refreshGallery);

    }

    public void refreshPhotosAfterDelete() {
        ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).reloadPhotos();
        Log.e("TAG", "PhotoAfterDelete:===> ");
    }

    public void setupViewPager() {
        viewPager = rootView.findViewById(R.id.pager);
        // Pages are managed by the activity's support fragment manager, not by this fragment's
        // child manager.
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager(), titles, pageCount);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page created, so the instantiateItem calls
        // reach live fragments.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Leaving a page while selection mode is on restores the home title in
                // MainActivity, turns the mode off and reloads the photos.
                if(PhotoGalleryFragment.selectionMode){
                    ((MainActivity)getActivity()).showHomeTitle();
                    PhotoGalleryFragment.selectionMode = false;
                    ((PhotoGalleryFragment)viewPager.getAdapter().instantiateItem(viewPager,0)).reloadPhotos();
                }
                // The flag is cleared before reloading, so one setting of it triggers one reload
                // of both tabs on the next page change.
                if (AppConfig.refreshGallery) {
                    AppConfig.refreshGallery = false;
                    ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).reloadPhotos();
                    ((AlbumFragment) viewPager.getAdapter().instantiateItem(viewPager, 1)).refresh();
                }

            }
        });



    }

    public void moveSelectedPhotos() {
        if (viewPager.getCurrentItem() == 0)
            ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).onMoveClicked();
    }

    public void deleteSelectedPhotos() {
        if (viewPager.getCurrentItem() == 0)
            ((PhotoGalleryFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).onDeleteClicked();
    }

}
