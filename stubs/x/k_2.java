// Stands in for x.k_2, an obfuscated library class that no served package holds under this name.
package x;

import java.util.HashSet;
import java.util.Set;

public class k_2 {
    // marker set: compared by identity, never by its content
    public static final Set a = new HashSet();
}
