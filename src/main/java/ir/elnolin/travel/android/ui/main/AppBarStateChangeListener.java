/*
 * Reduces an AppBarLayout's vertical offset to three states (expanded, collapsed or in between)
 * and calls the abstract onStateChanged only when the state differs from the last one seen;
 * subclasses implement just that callback.
 */
package ir.elnolin.travel.android.ui.main;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset 0 means fully expanded, and comparing Math.abs(offset) with the total scroll
        // range covers the rest. For example, with a range of 300, -300 gives COLLAPSED and -120
        // gives IDLE.
        if (offset == 0) {

            if (currentState != State.EXPANDED) onStateChanged(appBarLayout, State.EXPANDED);
            currentState = State.EXPANDED;

        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {

            if (currentState != State.COLLAPSED) onStateChanged(appBarLayout, State.COLLAPSED);
            currentState = State.COLLAPSED;

        } else {

            if (currentState != State.IDLE) onStateChanged(appBarLayout, State.IDLE);
            currentState = State.IDLE;

        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

}
