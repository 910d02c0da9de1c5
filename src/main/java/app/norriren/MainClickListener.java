/*
 * Sends every click from any view it is registered on to the held activity's queryProductDetails
 * call, keeping no other state.
 */
package app.norriren;

import android.view.View;

import com.ftpcafe.norriren.lite.Main;

public final class MainClickListener implements View.OnClickListener {
    public final Main activity;

    public MainClickListener(Main main) {
        this.activity = main;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.queryProductDetails();
    }
}
