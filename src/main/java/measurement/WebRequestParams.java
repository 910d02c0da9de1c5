package measurement;

import android.net.Uri;
import android.view.InputEvent;

import java.util.List;

/**
 * The sources executeWebRequest registers, each with the same input event.
 */
public final class WebRequestParams {
    public final List<Uri> sourceUris;
    public final InputEvent inputEvent;

    public WebRequestParams(List<Uri> sourceUris, InputEvent inputEvent) {
        this.sourceUris = sourceUris;
        this.inputEvent = inputEvent;
    }
}
