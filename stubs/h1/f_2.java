// Stands in for h1.f_2, an obfuscated library interface that no served package holds under this name.
package h1;

public interface f_2 {
    void c(Exception e);
}
