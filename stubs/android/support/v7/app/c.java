package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's AlertDialog under this build's name {@code c}. Only its
 * builder {@link a} is used; the dialog it creates is the platform's {@link AlertDialog}.
 */
public class c {

    /** The dialog's builder: every setter hands on to {@link AlertDialog.Builder}. */
    public static class a {

        /** What the builder holds besides the buttons and texts. */
        public static class Params {
            /** Runs when the dialog is cancelled without a button. */
            public DialogInterface.OnCancelListener s;
        }

        public final Params a = new Params();
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Sets the title. */
        public a a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Sets the message. */
        public a b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Adds the positive button, labelled OK. */
        public a a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** Adds the negative button, labelled Cancel. */
        public a b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Adds the positive button with the given label. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Adds the negative button with the given label. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Creates the dialog; the caller shows it. */
        public AlertDialog a() {
            builder.setOnCancelListener(a.s);
            return builder.create();
        }
    }
}
