/*
 * Loads images with Picasso into an ImageView, resized to a square and center-cropped. Each load
 * goes through a Target from createTarget, which puts the placeholder, the loaded bitmap or the
 * error drawable on the view. The target is then stored as the view's tag. getUri decides whether
 * a path string is parsed as a URI or treated as a local file. showImageNoCache skips every cache
 * and shows the placeholder resource when no path is given.
 */
package calrorel.spt.ttrsmessage.Utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import timber.log.Timber;

public class ImageLoaderUtil {

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private ImageLoaderUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * imagePath must be non-null, because getUri calls startsWith on it. For example, a 200x100
     * source with imageSize 100 is scaled so both sides are at least 100, giving 200x100, and then
     * its center 100x100 is kept.
     */
    public static void showImage(String imagePath, final ImageView imageView, int imageSize,
                                 int placeholder, int error) {
        Uri uri = getUri(imagePath);

        Target target = createTarget(imageView);
        Picasso.get()
                .load(uri)
                .resize(imageSize, imageSize)
                .centerCrop()
                .placeholder(placeholder)
                .error(error)
                .into(target);

        // Each call replaces the tag, so the view keeps only its latest target.
        imageView.setTag(target);
    }

    public static void showImageNoCache(String imagePath, final ImageView imageView, int imageSize,
                                        int placeholder, int error) {

        if (imagePath != null) {
            Uri uri = getUri(imagePath);

            // Kept as the view tag, as in showImage, so the weakly held target lives until the load
            // finishes.
            Target target = createTarget(imageView);
            Picasso.get()
                    .load(uri)
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(placeholder)
                    .error(error)
                    .into(target);
            imageView.setTag(target);
        } else {
            // With no path, the placeholder resource id itself is loaded straight into the view,
            // with no resize and no target.
            Picasso.get()
                    .load(placeholder)
                    .error(error)
                    .placeholder(placeholder)
                    .into(imageView);
        }
    }

    /**
     * The callbacks write to the captured view: the placeholder before loading, then either the
     * bitmap or the drawable given to error(), with the failure logged.
     */
    private static Target createTarget(final ImageView imageView) {
        return new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Timber.e(e);
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        };
    }

    private static Uri getUri(String imagePath) {
        Uri uri;
        if (imagePath.startsWith("http") || imagePath.startsWith("android.resource")) {
            uri = Uri.parse(imagePath);
        } else {
            uri = Uri.fromFile(new File(imagePath));
        }
        return uri;
    }
}
