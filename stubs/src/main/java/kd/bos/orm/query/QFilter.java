// Stand-in for the platform's QFilter: a condition (property, operator, value) with and-ed conditions,
// evaluated against rows by the stand-in data store.
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** 该行是否满足本条件及全部 and 条件 */
    public boolean test(DynamicObject row) {
        if (!matches(row.get(property))) {
            return false;
        }
        for (QFilter filter : ands) {
            if (!filter.test(row)) {
                return false;
            }
        }
        return true;
    }

    /** 行满足全部条件（null 元素忽略） */
    public static boolean testAll(DynamicObject row, QFilter... filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean matches(Object rowValue) {
        if (rowValue instanceof DynamicObject) {
            rowValue = ((DynamicObject) rowValue).get("id");
        }
        switch (cp) {
            case "=":
                return compare(rowValue, value) == 0;
            case ">=":
                return rowValue != null && compare(rowValue, value) >= 0;
            case "<=":
                return rowValue != null && compare(rowValue, value) <= 0;
            case "in":
                for (Object each : (Collection<?>) value) {
                    if (compare(rowValue, each) == 0) {
                        return true;
                    }
                }
                return false;
            // Only =, >=, <= and in are evaluated in this stub, and in accepts only a Collection.
            // The platform's QFilter also takes other operators, such as != and like, which throw
            // here.
            default:
                throw new IllegalArgumentException("unsupported operator: " + cp);
        }
    }

    /** 比较：null 最小；日期、数字、布尔按值，其余按文本 */
    static int compare(Object left, Object right) {
        if (left == null || right == null) {
            return left == right ? 0 : left == null ? -1 : 1;
        }
        if (left instanceof Date || right instanceof Date) {
            return DynamicObject.toDate(left).compareTo(DynamicObject.toDate(right));
        }
        if (left instanceof Boolean || right instanceof Boolean) {
            return Boolean.compare(toBoolean(left), toBoolean(right));
        }
        if (left instanceof Number || right instanceof Number) {
            try {
                return new BigDecimal(left.toString().trim()).compareTo(new BigDecimal(right.toString().trim()));
            } catch (NumberFormatException e) {
                return left.toString().compareTo(right.toString());
            }
        }
        return left.toString().compareTo(right.toString());
    }

    private static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        ands.forEach(filter -> text.append(" and ").append(filter));
        return text.toString();
    }
}
