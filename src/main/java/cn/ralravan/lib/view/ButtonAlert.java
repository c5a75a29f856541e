/*
 * Builds a dialog holding one full-width button per ButtonAlertInfo, stacked in list order and
 * pinned to the bottom of the screen. Pressing a button dismisses the dialog and passes that
 * info's id to the listener. Nothing is reported when the dialog is closed another way.
 */
package cn.ralravan.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * An action sheet: a column of buttons at the bottom of the screen. Pressing one closes it and
 * reports that button's id.
 */
public class ButtonAlert {

    /**
     * which is the id from ButtonAlertInfo, not the button's position in the list.
     */
    public interface OnAlertSelectId {
        void onClick(int which);
    }

    public static void showAlert(Context context, ArrayList<ButtonAlertInfo> infos, final OnAlertSelectId listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The spacing is 10 dp converted to pixels, e.g. 30 px at density 3.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // There is no bottom padding because each button carries a bottom margin of the same size,
        // so every gap is 10 dp.
        layout.setPadding(padding, padding, padding, 0);
        // Buttons appear top to bottom in list order; an empty list shows an empty padded sheet.
        for (final ButtonAlertInfo info : infos) {
            Button button = new Button(context);
            button.setText(info.getText());
            button.setBackgroundResource(info.getBgRes());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener can open
                    // another dialog.
                    dialog.dismiss();
                    listener.onClick(info.getId());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = padding;
            layout.addView(button, params);
        }
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // The window is set to the bottom and full width after setContentView, giving an action
        // sheet that spans the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
