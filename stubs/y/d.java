// Stands in for y.d, an obfuscated library class that no served package holds under this name.
package y;

public class d {
    public String a;
}
