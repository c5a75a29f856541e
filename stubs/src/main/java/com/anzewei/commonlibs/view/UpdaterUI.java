// Stand-in for the commonlibs UpdaterUI: an update dialog on the given layout (android:id/message, button1 = update, button2 = later).
package com.anzewei.commonlibs.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class UpdaterUI extends Dialog {
    /** What the dialog shows: implemented by the app's version bean. */
    public interface IVersion {
        String getContent();

        String getUrl();
    }

    public UpdaterUI(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
    }

    public void show(final IVersion version) {
        TextView msg = (TextView) findViewById(android.R.id.message);
        if (msg != null) msg.setText(TextUtils.isEmpty(version.getContent()) ? "发现新版本" : version.getContent());
        View update = findViewById(android.R.id.button1);
        if (update != null) update.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(version.getUrl()))
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
            dismiss();
        });
        View later = findViewById(android.R.id.button2);
        if (later != null) later.setOnClickListener(v -> cancel());
        show();
    }
}
