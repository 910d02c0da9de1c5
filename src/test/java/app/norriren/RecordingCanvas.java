package app.norriren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/** A canvas over a bitmap that also keeps the texts drawn on it and where the plot went. */
public class RecordingCanvas extends Canvas {
    public final ArrayList<String> texts = new ArrayList<>();

    public RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        super.drawText(text, x, y, paint);
    }

    /** Where the last path was drawn. */
    public Matrix pathMatrix;

    @Override
    public void drawPath(Path path, Paint paint) {
        pathMatrix = getMatrix();
        super.drawPath(path, paint);
    }

    /** The first text that contains the given part, or null. */
    public String find(String part) {
        for (String text : texts) {
            if (text.contains(part)) return text;
        }
        return null;
    }
}
