/*
 * Hosts the private section and decides what fills its container. It shows PinLockFragment when
 * the security-question flag is set and a PIN is stored, and PinInstructionFragment otherwise. One
 * StringCallback built in initFragmentListener is handed to each child, and it swaps the container
 * between the lock screen ("Pinlock") and HiddenPhotosFragment ("HideList"). setUserVisibleHint
 * reacts to the static AppConfig flags resetOnVisible and showHideList, rebuilding the content
 * when the page becomes visible.
 */
package app.photogallery;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.utils.AppConfig;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.StringCallback;

public class PrivateFragment extends Fragment {

    protected FrameLayout container;
    /**
     * Static, so it is shared by all instances; it records the last tag the listener received and
     * is otherwise only logged.
     */
    private static String currentTag="Pinlock";
    StringCallback fragmentListener;
    /**
     * Holds the latest HiddenPhotosFragment placed in the container; it is replaced, not reused,
     * on each switch.
     */
    HiddenPhotosFragment hideListFragment = null;

    /**
     * Both branches replace whatever is already in R.id.container, so calling this again rebuilds
     * the content.
     */
    private void showInitialFragment(View view) {
        container = view.findViewById(R.id.container);
        boolean isPinLockEnabled = PhotoDataPrefs.getBoolean(getActivity(), AppConfig.securityQuestionSetKey);
        String securityPin = PhotoDataPrefs.getString(getActivity(), "passwordpin");
        // Both conditions are needed: the flag alone does not show the lock, because without a
        // stored PIN the instruction screen is used instead.
        if (isPinLockEnabled && securityPin != null) {
            PinLockFragment pinLockFragment= new PinLockFragment();

            pinLockFragment.setCallback(fragmentListener);
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            fm.replace(R.id.container, pinLockFragment);
            fm.commit();
        } else {
            FragmentTransaction fm = getFragmentManager().beginTransaction();
            fm.replace(R.id.container, new PinInstructionFragment());
            fm.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_privatefragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Required for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
        initFragmentListener();
        Log.e("TAG", "onCreateView:===> " );
        initFragmentListener();
        // Runs after initFragmentListener so the lock fragment gets a non-null callback.
        showInitialFragment(view);
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("TAG", "setUserVisibleHint: "+isVisibleToUser+ " >>> "+isVisible() + " >>> " +AppConfig.resetOnVisible);
        // Resets only when the page becomes visible while its view is already shown and
        // resetOnVisible is set; the flag is cleared first, so one request causes one rebuild.
        if (isVisibleToUser && isVisible() && AppConfig.resetOnVisible)
        {
            AppConfig.resetOnVisible = false;
            boolean isPinLockEnabled=PhotoDataPrefs.getBoolean(getActivity(), AppConfig.securityQuestionSetKey);
            String securityPin=PhotoDataPrefs.getString(getActivity(), "passwordpin");
            if(isPinLockEnabled  && securityPin != null) {
                PinLockFragment pinLockFragment = new PinLockFragment();
                pinLockFragment.setCallback(fragmentListener);
                FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.replace(R.id.container, pinLockFragment);
                fm.commit();
            }
            else {
                FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.replace(R.id.container, new PinInstructionFragment());
                fm.commit();
            }
        }

        try {
            if(AppConfig.showHideList) {
                Log.d("TAG", "setUserVisibleHint: "+currentTag );
                try {
                    // A pending hidden-list refresh applies only when the container already holds
                    // a HiddenPhotosFragment, and only then is showHideList cleared, so the
                    // request stays pending in other cases.
                    if(getFragmentManager().findFragmentById(R.id.container) instanceof HiddenPhotosFragment) {
                        AppConfig.showHideList = false;
                        hideListFragment = new HiddenPhotosFragment();
                        hideListFragment.onDataEvent(fragmentListener);
                        FragmentTransaction fm = getFragmentManager().beginTransaction();
                        fm.replace(R.id.container, hideListFragment);
                        fm.commit();
                    }
                } catch (ClassCastException ignored){

                }
            }

        }
        catch (Exception e)
        {
        }

    }

    /**
     * Hides the selection, sharing and sorting actions for this page and keeps only settings and
     * add-folder visible.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_hide).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        menu.findItem(R.id.menu_album).setVisible(false);
        menu.findItem(R.id.menu_selectall).setVisible(false);
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_sort).setVisible(false);
        menu.findItem(R.id.menu_setting).setVisible(true);
        menu.findItem(R.id.action_add_folder).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Creates the callback shared with the child fragments; each message is saved in currentTag,
     * and tags other than the two below cause no fragment change.
     */
    public void initFragmentListener() {
        fragmentListener = new StringCallback() {
            @Override
            public void onTagChanged(@NonNull String msg) {
                Log.e("TAG", "FragmentChangeListner: "+msg);
                currentTag=msg;
                // Comparison ignores case, so "pinlock" and "HIDELIST" are also accepted.
                if (msg.equalsIgnoreCase("Pinlock")) {
                    PinLockFragment pinLockFragment= new PinLockFragment();
                    pinLockFragment.setCallback(fragmentListener);
                    FragmentTransaction fm = getFragmentManager().beginTransaction();
                    fm.replace(R.id.container, pinLockFragment);
                    fm.commit();
                }
                else if(msg.equalsIgnoreCase("HideList"))
                {
                    // The new hidden list gets the same listener through onDataEvent, so it can
                    // send "Pinlock" to bring the lock screen back.
                    hideListFragment = new HiddenPhotosFragment();
                    hideListFragment.onDataEvent(fragmentListener);
                    FragmentTransaction fm = getFragmentManager().beginTransaction();
                    fm.replace(R.id.container, hideListFragment);
                    fm.commit();
                }
            }

        };
    }
}
