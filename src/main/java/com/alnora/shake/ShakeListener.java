/*
 * ShakeDetector calls onShake for each detected shake and one count method when a burst ends.
 */
package com.alnora.shake;

public interface ShakeListener {
    public void onShake();
    public void onOneShake();
    public void onTwoShakes();
    public void onThreeShakes();
}
