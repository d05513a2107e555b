/*
 * Holds the fixed category and action strings attached to analytics events, which callers read
 * through getId(). Changing one of these strings changes what reporting receives.
 */
package net.bralalio.wordbomb.analytics;

public class Analytics {

    public enum Category {

        PURCHASE("purchase"),
        BEHAVIOR("behavior"),
        BENEFICIAL("beneficial");

        final String mCategoryId;

        Category(String categoryId) {
            mCategoryId = categoryId;
        }

        public String getId() {
            return mCategoryId;
        }
    }

    public enum Action {

        BACK_PRESS("back_press"),
        SUCCESS("success"),
        CANCEL("cancel"),
        SHARE("share");

        final String mActionId;

        Action(String actionId) {
            mActionId = actionId;
        }

        public String getId() {
            return mActionId;
        }
    }
}
