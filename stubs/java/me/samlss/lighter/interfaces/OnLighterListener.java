// Replacement of Lighter's OnLighterListener (me.samlss.lighter), written from the app's calls: told
// when a Lighter shows a highlight step and when it goes away.
package me.samlss.lighter.interfaces;

public interface OnLighterListener {

    /** index: the step shown, in the order of Lighter.addHighlight calls, from 0. */
    void onShow(int index);

    void onDismiss();
}
