// Stands in for u.c, an obfuscated library class that no served package holds under this name.
package u;

public class c extends e1_2 {
}
