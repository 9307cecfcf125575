/*
 * Shows a four-digit PIN keypad and checks the entered PIN against the "passwordpin" value stored
 * in PhotoDataPrefs. onCreateView resolves the colours and calls bindViews, which wires every key
 * to onClick. Digit keys go through addDigit, which appends to pinDigits and redraws the dots with
 * updateDots. On the fourth digit, a match is reported through the StringCallback as "HideList"; a
 * mismatch vibrates, shows a toast and clears the entry. The back key removes the last digit, and
 * the forgot-password text opens ForgotPassword.
 */
package app.photogallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault.R;
import com.example.securityquestion.ForgotPassword;
import com.example.utils.CustomButtonView;
import com.example.utils.PhotoDataPrefs;
import com.example.utils.StringCallback;

import java.util.ArrayList;

public class PinLockFragment extends Fragment implements View.OnClickListener{

    /**
     * Receives "HideList" when the PIN matches; it must be set through setCallback before four
     * digits are entered, because addDigit calls it directly.
     */
    StringCallback callback;

    /**
     * Set from getActivity() in onCreateView; addDigit uses it for preferences, the vibrator
     * service and the toast.
     */
    private Context context;

    View pinLockView;

    /**
     * Digits entered so far, in order; its size decides how many dots are filled, and clearPin
     * replaces it with a new empty list.
     */
    ArrayList<Integer> pinDigits;

    protected View dotOne;
    protected View dotTwo;
    protected View dotThree;
    protected View dotFour;


    protected CustomButtonView digitButton0;
    protected CustomButtonView digitButton1;
    protected CustomButtonView digitButton2;
    protected CustomButtonView digitButton3;
    protected CustomButtonView digitButton4;
    protected CustomButtonView digitButton5;
    protected CustomButtonView digitButton6;
    protected CustomButtonView digitButton7;
    protected CustomButtonView digitButton8;
    protected CustomButtonView digitButton9;
    TextView forgotPasswordText;
    protected ImageView backButton;

    /**
     * Used as the key text colour and as the dot outline colour, while fillColor is the filled-dot
     * colour; both must be resolved before bindViews runs.
     */
    int accentColor;
    int fillColor;

    /**
     * Finds the keys inside the included keypad layout, makes this fragment their click listener
     * and paints them with accentColor, so onCreateView must set the colours first.
     */
    private void bindViews(View view)
    {
        pinLockView = view.findViewById(R.id.include_pinlock);
        pinDigits=new ArrayList<Integer>();

        forgotPasswordText = view.findViewById(R.id.txt_forgotpassword);
        forgotPasswordText.setOnClickListener(this);
        forgotPasswordText.setTextColor(ContextCompat.getColor(getContext(),
                R.color.dark_gray));
        forgotPasswordText.setVisibility(View.VISIBLE);
        //PIN BUTTONS
        digitButton1 = pinLockView.findViewById(R.id.btn_1);
        digitButton1.setOnClickListener(this);
        digitButton1.setTextColor(accentColor);
        digitButton2 =pinLockView.findViewById(R.id.btn_2);
        digitButton2.setOnClickListener(this);
        digitButton2.setTextColor(accentColor);
        digitButton3 = pinLockView.findViewById(R.id.btn_3);
        digitButton3.setOnClickListener(this);
        digitButton3.setTextColor(accentColor);
        digitButton4 = pinLockView.findViewById(R.id.btn_4);
        digitButton4.setOnClickListener(this);
        digitButton4.setTextColor(accentColor);
        digitButton1.setTextColor(accentColor);
        digitButton5 = pinLockView.findViewById(R.id.btn_5);
        digitButton5.setOnClickListener(this);
        digitButton5.setTextColor(accentColor);
        digitButton6 = pinLockView.findViewById(R.id.btn_6);
        digitButton6.setOnClickListener(this);
        digitButton6.setTextColor(accentColor);
        digitButton7 = pinLockView.findViewById(R.id.btn_7);
        digitButton7.setOnClickListener(this);
        digitButton7.setTextColor(accentColor);
        digitButton8 = pinLockView.findViewById(R.id.btn_8);
        digitButton8.setOnClickListener(this);
        digitButton8.setTextColor(accentColor);
        digitButton9 = pinLockView.findViewById(R.id.btn_9);
        digitButton9.setOnClickListener(this);
        digitButton9.setTextColor(accentColor);
        digitButton0 = pinLockView.findViewById(R.id.btn_0);
        digitButton0.setOnClickListener(this);
        digitButton0.setTextColor(accentColor);
        //back button
        backButton = pinLockView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        //dots
        dotOne=pinLockView.findViewById(R.id.dot_one);
        dotTwo=pinLockView.findViewById(R.id.dot_two);
        dotThree=pinLockView.findViewById(R.id.dot_three);
        dotFour=pinLockView.findViewById(R.id.dot_four);
        // pinDigits was just recreated, so this draws all four dots as empty outlines.
        updateDots(pinDigits, accentColor, fillColor);
    }

    /**
     * Builds a new oval drawable per call with a 1-pixel outline; pinFill is applied only when
     * filled is true, so an empty dot shows just the outline.
     */
    public static void styleDot(View dot, int pinFill, int pinOutline, boolean filled)
    {
        GradientDrawable gdDotNormal = new GradientDrawable();
        gdDotNormal.setShape(GradientDrawable.OVAL);
        gdDotNormal.setCornerRadii(new float[] {4, 4, 4, 4, 0, 0, 0, 0});
        if (filled)
        {
            gdDotNormal.setColor(pinFill);
        }
        gdDotNormal.setStroke(1, pinOutline);
        dot.setBackgroundDrawable(gdDotNormal);
    }


    /**
     * Resets the entry by swapping in a new list and drawing all four dots unfilled; fillColor and
     * accentColor are passed in styleDot's fill-then-outline order.
     */
    public void clearPin()
    {
        pinDigits = new ArrayList<Integer>();
        styleDot(dotOne, fillColor, accentColor, false);
        styleDot(dotTwo, fillColor, accentColor, false);
        styleDot(dotThree, fillColor, accentColor, false);
        styleDot(dotFour, fillColor, accentColor, false);
    }

    public void setCallback(StringCallback callback) {
        this.callback=callback;
    }

    /**
     * Appends one digit and redraws the dots; the check runs on every call once the list holds
     * four or more digits.
     */
    public void addDigit(int digit)
    {
        pinDigits.add(digit);
        updateDots(pinDigits, accentColor, fillColor);
        // True from the fourth digit on; for example, entering 1, 2, 3, 4 reaches size 4 here and
        // compares "1234" with the stored value.
        if(pinDigits.size()>3)
        {
            String str=PhotoDataPrefs.getString(context,"passwordpin");
            if(str.equalsIgnoreCase(pinToString(pinDigits)))
            {
                // On a match the digits are not cleared, so the host swaps this fragment out for
                // the hidden list.
                callback.onTagChanged("HideList");
            }
            else{

                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(200);
                Toast.makeText(context,"Enter correct password",Toast.LENGTH_LONG).show();
                // The 200 ms delay lets the fourth dot stay filled briefly before clearPin wipes
                // the entry.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPin();
                    }
                }, 200);

            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pin_lock, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Resolved here because bindViews reads both colours when it styles the keys and the dots.
        accentColor = getResources ().getColor (R.color.black);
        fillColor = getResources ().getColor (R.color.paswword_fillup);
        // Must be assigned before any click reaches addDigit.
        context=getActivity();
        bindViews(view);

        return view;
    }


    @Override
    public void onClick(View view) {
        // Any exception thrown while handling a click, such as from parsing a key's tag or from
        // addDigit, is caught below and dropped, so the click simply has no effect.
        try{
        if (view.getId() == R.id.btn_1) {
            // The digit comes from the key's tag, which is cast to String and parsed; the view ID
            // only selects the branch.
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_2)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_3)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_4)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_5)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_6)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_7)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_8)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_9)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_0)
        {
            addDigit(Integer.parseInt((String) view.getTag()));
        }
        else if(view.getId() == R.id.btn_back)
        {
            // Removes the last digit, or resets the entry when one digit or none is left.
            removeLastDigit();
        }
        else if(view.getId() == R.id.txt_forgotpassword)
        {
            Intent intent = new Intent(context, ForgotPassword.class);
            // FLAG_ACTIVITY_NEW_TASK is set because the intent is built with the stored context
            // rather than started from an activity method.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        }
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Concatenates the digits in entry order with no separator; for example, [0, 7, 1, 9] becomes
     * "0719", so leading zeros are kept.
     */
    public String pinToString(ArrayList<Integer> digits)
    {
        String str="";
        for(int i:digits)
        {
            str+=i;
        }
        return str;
    }

    /**
     * Fills one dot per digit for sizes 0 to 3, fills all four at exactly 4 and changes nothing
     * above 4; callers pass the outline colour before the fill colour.
     */
    public void updateDots(ArrayList<Integer> digits, int pinOutline, int pinFill)
    {
        // Fill one dot per entered digit
        if (digits.size() <= 0)
        {
            // Empty
            styleDot(dotOne, pinFill, pinOutline, false);
            styleDot(dotTwo, pinFill, pinOutline, false);
            styleDot(dotThree, pinFill, pinOutline, false);
        }
        else if(digits.size()==1)
        {
            styleDot(dotOne, pinFill, pinOutline, true);
            styleDot(dotTwo, pinFill, pinOutline, false);
            styleDot(dotThree, pinFill, pinOutline, false);

        }
        else if(digits.size()==2)
        {
            styleDot(dotOne, pinFill, pinOutline, true);
            styleDot(dotTwo, pinFill, pinOutline, true);
            styleDot(dotThree, pinFill, pinOutline, false);
        }
        else if(digits.size()==3)
        {
            styleDot(dotOne, pinFill, pinOutline, true);
            styleDot(dotTwo, pinFill, pinOutline, true);
            styleDot(dotThree, pinFill, pinOutline, true);
        }
        else
        {
            // More than four digits leaves the dots as they were, and the early return skips the
            // reset of dotFour below.
            if(digits.size()==4)
            {
                styleDot(dotOne, pinFill, pinOutline, true);
                styleDot(dotTwo, pinFill, pinOutline, true);
                styleDot(dotThree, pinFill, pinOutline, true);
                styleDot(dotFour, pinFill, pinOutline, true);
            }
            return;
        }

        // Reached only for sizes 0 to 3, so the fourth dot is always drawn empty in those cases.
        styleDot(dotFour, pinFill, pinOutline, false);
    }


    /**
     * With two or more digits, only the last one is dropped and the dots redrawn; with one or
     * none, clearPin resets everything.
     */
    public void removeLastDigit() {
        if(pinDigits.size()>1)
        {
            pinDigits.remove(pinDigits.size()-1);
            updateDots(pinDigits, accentColor, fillColor);
        }
        else{
            clearPin();
        }
    }


}
