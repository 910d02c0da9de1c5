// Stands in for y.b_2, an obfuscated library class that no served package holds under this name.
package y;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    public final Map<d, Object> map = new HashMap<>();

    public Map<d, Object> a() {
        return map;
    }
}
