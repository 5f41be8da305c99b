/*
 * Holds the parts of a SQLite-style query: the table, a selection string with ? placeholders, its
 * bound args, values, order and limit. Some constructors build the selection themselves, either as
 * operator tests joined by AND or as an inclusive two-column range. These also fill query with a
 * readable form of the table, selection and args; the other constructors take the selection as
 * given.
 */
package p.haeg.mediation;

import android.content.ContentValues;

public class SqlQueryBuilder {

    public enum Operator {
        EQUAL("=?"),
        NOT_EQUAL("!=?");

        public final String symbol;

         Operator(String sym) {
          symbol = sym;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public enum SortOrder {
        ASCENDING("ASC"),
        DESCENDING("DESC");

        public final String symbol;

         SortOrder(String sym) {
            symbol = sym;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public String table;
    public String[] projection;
    public String[] columns;
    public ContentValues values;
    public String[] args;
    public String limit;
    /**
     * Stays EQUAL unless the operator-taking constructor sets another.
     */
    public Operator operator = Operator.EQUAL;

    public StringBuilder selection;

    public SortOrder order;

    public String orderColumn;
    
    public StringBuilder query;

    public SqlQueryBuilder(StringBuilder selection, String[] args) {
        this.selection = selection;
        this.args = args;
    }

    public SqlQueryBuilder(String table, StringBuilder selection, String[] args, ContentValues values, SortOrder order, String orderColumn, Integer limit) {
        this.table = table;
        this.args = args;
        this.selection = selection;
        this.values = values;
        this.order = order;
        this.orderColumn = orderColumn;
        // This constructor needs a non-null limit, since it calls toString on it; the
        // operator-taking constructor maps a null limit to null.
        this.limit = limit.toString();
    }

    public SqlQueryBuilder(String table, String[] columns, String[] args, Operator operator, SortOrder order, String orderColumn, Integer limit) {
        this.table = table;
        this.columns = columns;
        this.args = args;
        this.operator = operator;
        this.order = order;
        this.orderColumn = orderColumn;
        this.limit = limit != null ? limit.toString() : null;

        // The operator must be non-null here, because buildSelection reads its symbol.
        buildSelection();
    }

    public SqlQueryBuilder(String table, String[] columns, String[] args) {
        this.table = table;
        this.columns = columns;
        this.args = args;

        buildRangeSelection();
    }

    public SqlQueryBuilder(String table, String[] columns, String[] args, ContentValues values) {
        this.table = table;
        this.values = values;
        this.columns = columns;
        this.args = args;
        buildSelection();
    }

    public final void buildSelection() {
        // Mismatched or null arrays leave selection and query unset, so getSelection returns null.
        // With table t, columns {a, b}, args {1, 2} and EQUAL, the selection is "a=? AND b=?" and
        // query becomes "t - a=? AND b=? [ 1 2 ]".
        if (columns != null && args != null && columns.length == args.length) {
            selection = new StringBuilder("");
            query = new StringBuilder(table);
            for (int i = 0; i < columns.length; i++) {
                    selection.append(columns[i] + operator.getSymbol());
                if (i + 1 < columns.length) {
                    selection.append(" AND ");
                }
            }
            appendDebugInfo();
        }
    }

    /**
     * Must run after query and args are set, which both builders ensure before calling it.
     */
    public final void appendDebugInfo() {
        query.append(" - " + selection.toString() + " [");
        for(String s : args) {
            query.append(" " + s);
        }
        query.append(" ]");
    }

    public final void buildRangeSelection() {
        // Only exactly two columns and two args qualify: {start, end} with {10, 20} gives
        // "start>=? AND end<=?", with both bounds inclusive; anything else leaves selection null.
        if (columns != null && args != null && columns.length == 2 && args.length == 2) {
            query = new StringBuilder(table);
            selection = new StringBuilder("");
            selection.append(columns[0])
            .append(">=?");
            selection.append(" AND ");
            selection.append(columns[1])
                    .append("<=?");
            appendDebugInfo();
        }
    }

    public String[] getProjection() {
        return projection;
    }

    public ContentValues getValues() {
        return values;
    }

    public String[] getArgs() { return args; }

    public String getLimit() {
        return limit;
    }

    public String getOrderBy() {
        // A missing order defaults to ASC; orderColumn ts with DESCENDING gives "ts DESC " with a
        // trailing space.
        return orderColumn + " " + (order != null ? order.getSymbol() : "ASC") + " ";
    }

    public String getSelection() {
        return selection != null ? selection.toString() : null;
    }

    public String getTable() {
        return table;
    }


    public void setValues(ContentValues values) {
        this.values = values;
    }
}
