// Stand-in for com.andrognito:pinlockview (not served): the callback a PinLockView reports entered digits to.
package com.andrognito.pinlockview;

public interface PinLockListener {

    /** Called when the entered PIN reaches the set length. */
    void onComplete(String pin);

    /** Called when the last digit has been deleted. */
    void onEmpty();

    /** Called when a digit is added or deleted and the PIN is not complete. */
    void onPinChange(int pinLength, String intermediatePin);
}
