// Stands in for u.e1_2, an obfuscated library class that no served package holds under this name.
package u;

public class e1_2 {
    public int a;
}
