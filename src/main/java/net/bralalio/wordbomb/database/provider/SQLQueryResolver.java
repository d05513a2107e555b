package net.bralalio.wordbomb.database.provider;

import android.content.Context;

import net.bralalio.wordbomb.R;

/**
 * Resolves and formats SQL queries.
 *
 * @apiNote: These queries files shall only be used with {@link String#format(String, Object...)}
 * as it contains parameters to replace. Otherwise see {@link android.database.sqlite.SQLiteQueryBuilder}.
 */
public enum SQLQueryResolver {

    /**
     * No parameters for this query.
     */
    SELECT_ALL(R.string.select_all, 0),

    /**
     * 1 parameter:
     * 1 - WFrag ID
     */
    SELECT_ONE(R.string.select_one, 1),

    /**
     * 2 parameters:
     * 1 - WFrag type
     * 2 - WFrag size
     */
    SELECT_SINGLE_TYPE_SIZE(R.string.select_single_type_size, 2);

    private int mStringResource;
    private int mExpectedParameters;

    SQLQueryResolver(final int stringResource, int expectedParameters) {
        mStringResource = stringResource;
        mExpectedParameters = expectedParameters;
    }

    public String getSql(Context context, String... parameters) {

        // The count is checked first so a wrong count fails with a clear message. String.format
        // throws on too few arguments and ignores extra ones.
        if (parameters.length != mExpectedParameters) {
            throw new IllegalArgumentException("Wrong number of parameters: "
                + "Expected " + mExpectedParameters + " but found " + parameters.length);
        }

        String sql = context.getResources().getString(mStringResource);

        // only replace string if parameters are existing
        // else it makes String.format throw exception
        if (mExpectedParameters != 0) {
            // The cast makes each element fill one placeholder, instead of the whole array filling
            // the first. Values are pasted into the SQL text as they are.
            sql = String.format(sql, (Object[]) parameters);
        }

        return sql;
    }
}
