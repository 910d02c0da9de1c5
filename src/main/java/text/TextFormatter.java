package text;

public final class TextFormatter {

    /** The two texts with the separator between them. */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
