// Stands in for q2.b_2, an obfuscated library class that no served package holds under this name.
package q2;

public class b_2 {
}
