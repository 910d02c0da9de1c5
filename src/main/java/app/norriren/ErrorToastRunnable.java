/*
 * Shows a long toast for a capture or preview failure; the capture thread and the picture callback
 * post it to the view's handler.
 */
package app.norriren;

import android.widget.Toast;

import com.ftpcafe.norriren.lite.R;

public final class ErrorToastRunnable implements Runnable {
    public final int kind;
    public final String message;
    public final PictureSaver holder;

    public ErrorToastRunnable(PictureSaver holder, String message, int kind)
    {
        this.kind = kind;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void run()
    {
        // Kind 0 reports a save failure and any other kind a preview restart failure, each with
        // the exception message put into the string resource.
        switch (this.kind)
        {
            case 0:
                PictureSaver saver = this.holder;
                Toast.makeText(saver.view.getContext(), saver.view.getContext().getString(R.string.error_saving_picture, this.message), Toast.LENGTH_LONG).show();
                break;
            default:
                PictureSaver starter = this.holder;
                Toast.makeText(starter.view.getContext(), starter.view.getContext().getString(R.string.error_starting_preview, this.message), Toast.LENGTH_LONG).show();
        }
    }
}
