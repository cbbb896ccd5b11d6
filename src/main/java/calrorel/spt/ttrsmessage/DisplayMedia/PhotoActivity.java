package calrorel.spt.ttrsmessage.DisplayMedia;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import calrorel.spt.ttrsmessage.R;
import calrorel.spt.ttrsmessage.base.BaseActivity;

/**
 * Full-screen viewer for one photo given by the "photo_path" extra: a web address, an
 * android.resource URI or a local file path.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        ImageView photoImv = findViewById(R.id.photoImv);
        // Closing only finishes this screen; nothing is returned to the caller.
        findViewById(R.id.photoCloseBtn).setOnClickListener(v -> finish());

        // Callers must always set "photo_path"; a missing extra is null, and there is no fallback
        // for it.
        String photoPath = getIntent().getStringExtra("photo_path");
        // Same rule as ImageLoaderUtil: web and resource addresses are parsed, anything else is a
        // file on the device.
        Uri uri;
        if (photoPath.startsWith("http") || photoPath.startsWith("android.resource")) {
            uri = Uri.parse(photoPath);
        } else {
            // A bare path has no scheme, so Uri.parse would not give a file URI; fromFile adds the
            // file scheme.
            uri = Uri.fromFile(new File(photoPath));
        }
        Picasso.get()
                .load(uri)
                // Scaled down to the view, so a full-size camera photo is not decoded whole.
                .fit()
                .centerInside()
                .placeholder(R.drawable.ic_add_picture)
                .error(R.drawable.ic_add_picture)
                .into(photoImv);
    }
}
