// Stand-in for the Flyme support library's alert dialog: a bottom dialog showing a list of coloured items.
package flyme.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class n_2 extends Dialog {

    public n_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class b_2 {
        private final Context context;
        private final int themeResId;
        private CharSequence[] items;
        private DialogInterface.OnClickListener listener;
        private boolean dismissOnClick;
        private ColorStateList[] colors;

        public b_2(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        /** A list of items, each in its own colour (colors may be shorter or hold nulls). */
        public b_2 u(CharSequence[] items, DialogInterface.OnClickListener listener,
                boolean dismissOnClick, ColorStateList[] colors) {
            this.items = items;
            this.listener = listener;
            this.dismissOnClick = dismissOnClick;
            this.colors = colors;
            return this;
        }

        /** Creates the dialog, shows it and returns it. */
        public n_2 s() {
            // This is a plain Dialog that holds only the item rows, while the library's alert
            // dialog also lays out a title, a message and buttons, which this builder cannot set.
            final n_2 dialog = new n_2(context, themeResId);
            Context themed = dialog.getContext();
            LinearLayout list = new LinearLayout(themed);
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    themed.getResources().getDisplayMetrics());
            for (int i = 0; items != null && i < items.length; i++) {
                final int which = i;
                TextView item = new TextView(themed);
                item.setText(items[i]);
                item.setGravity(Gravity.CENTER);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setPadding(padding, padding, padding, padding);
                if (colors != null && i < colors.length && colors[i] != null) {
                    item.setTextColor(colors[i]);
                }
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }
    }
}
