// Stands in for j2.b_2, an obfuscated library class that no served package holds under this name.
package j2;

public class b_2 {
}
