/*
 * Adapts MaterialDialog.Builder to setter-style calls. Each setX method forwards its argument to
 * the builder's matching fluent method and discards the builder that method returns. Callers set
 * options one statement at a time and then build or show the dialog through the inherited methods.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The dialog that asks the user to rate the app.
 */
public final class RateDialog {

    /** A MaterialDialog builder with setters named as BaseAppCompat.showRateDialog calls them. */
    public static class Builder extends MaterialDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public void setTitle(int titleRes) {
            title(titleRes);
        }

        public void setContent(int contentRes) {
            content(contentRes);
        }

        public void setBackgroundColorRes(int colorRes) {
            backgroundColorRes(colorRes);
        }

        /**
         * The boxed argument is unboxed for the builder call, so passing null throws
         * NullPointerException; the same holds for setCanceledOnTouchOutside and setIcon.
         */
        public void setCancelable(Boolean cancelable) {
            cancelable(cancelable);
        }

        public void setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
            canceledOnTouchOutside(canceledOnTouchOutside);
        }

        public void setIcon(Integer iconRes) {
            iconRes(iconRes);
        }

        public void setNeutralText(int textRes) {
            neutralText(textRes);
        }

        public void setNegativeText(int textRes) {
            negativeText(textRes);
        }

        public void setPositiveText(int textRes) {
            positiveText(textRes);
        }
    }
}
