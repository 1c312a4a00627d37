package belvavia.com.qingchacui.goods;

import java.io.Serializable;

/**
 * A tag of a goods; Serializable as GoodsDetail travels in an Intent.
 */
public class GoodTag implements Serializable {
    private boolean disabled;
    private boolean system;
    private String type;
    private String name;

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSystem() {
        return system;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
