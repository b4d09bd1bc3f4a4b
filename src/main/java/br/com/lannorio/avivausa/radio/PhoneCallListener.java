/*
 * Relays phone call state changes to the base PhoneStateListener behavior.
 */
package br.com.lannorio.avivausa.radio;

import android.telephony.PhoneStateListener;

public class PhoneCallListener extends PhoneStateListener {
    public static boolean message = false;
    /**
     * True until the first callback arrives; that callback only clears it, so every later state
     * change reaches the base class.
     */
    private boolean notRunWhenStart = true;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        try {
            // The first state change received is skipped
            if(notRunWhenStart == true)
                notRunWhenStart = false;
            else
                super.onCallStateChanged(state, incomingNumber);
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
