// Stand-in for the platform's query filter: property "=" value, numbers compared by value.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final Object value;

    /**
     * The operator cp is ignored, so every filter tests equality, unlike the platform's QFilter.
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public QFilter[] toArray() { return new QFilter[] {this}; }

    public boolean match(DynamicObject row) {
        Object actual = row.get(property);
        if (actual instanceof Number || value instanceof Number) {
            try {
                return actual != null && value != null
                        && new BigDecimal(actual.toString()).compareTo(new BigDecimal(value.toString())) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return Objects.equals(actual, value);
    }
}
