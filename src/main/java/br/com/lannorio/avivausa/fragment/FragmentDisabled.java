/*
 * Builds one centred TextView in code showing app_disabled at 18sp in colorText, with no state or
 * listeners.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lannorio.avivausa.R;

/**
 * The one page shown while the station has the app switched off.
 */
public class FragmentDisabled extends Fragment {

    public static FragmentDisabled newInstance() {
        return new FragmentDisabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        // The one-argument setTextSize uses scaled pixels, so the size follows the user's
        // font-scale setting.
        message.setTextSize(18);
        message.setTextColor(getResources().getColor(R.color.colorText));
        message.setText(R.string.app_disabled);
        return message;
    }
}
