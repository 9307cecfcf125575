/*
 * Shows PIN lock instructions with a submit button that opens SecurityQuestion in a new task. On
 * every resume, if the security-question flag is set and a "passwordpin" value is stored, the
 * container content is swapped for HiddenPhotosFragment.
 */
package app.photogallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.securityquestion.SecurityQuestion;
import com.example.utils.AppConfig;
import com.example.utils.CustomButton;
import com.example.utils.PhotoDataPrefs;

public class PinInstructionFragment extends Fragment implements View.OnClickListener {

    protected CustomButton submitButton;

    private void bindSubmitButton(View view) {
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pinlock_instruction, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindSubmitButton(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                Intent i = new Intent(getActivity(), SecurityQuestion.class);
                // FLAG_ACTIVITY_NEW_TASK starts SecurityQuestion as the root of a new task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isPin = PhotoDataPrefs.getBoolean(getActivity(), AppConfig.securityQuestionSetKey);
        String pinKey = PhotoDataPrefs.getString(getActivity(), "passwordpin");
        // The check runs on each resume, so coming back after both values have been saved replaces
        // this screen.
        if (isPin && pinKey != null) {
            // Uses the manager that hosts this fragment and replaces whatever sits in
            // R.id.container.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, new HiddenPhotosFragment());
            transaction.commit();
        }
    }
}
