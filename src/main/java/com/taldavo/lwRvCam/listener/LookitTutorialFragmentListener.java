/*
 * Single callback asking the implementer to change to the page at a position.
 */
package com.taldavo.lwRvCam.listener;

public interface LookitTutorialFragmentListener {
    void changePageWithPosition(int position);
}
