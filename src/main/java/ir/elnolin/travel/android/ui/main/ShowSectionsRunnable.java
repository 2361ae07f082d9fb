/*
 * Posted to the main thread by HomeDataCallback; calls showSections on the callback's fragment
 * with the callback's view.
 */
package ir.elnolin.travel.android.ui.main;

class ShowSectionsRunnable implements Runnable {
    final HomeDataCallback callback;

    ShowSectionsRunnable(HomeDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.showSections(this.callback.view);
    }
}
