/*
 * Loads an image from the app's temp folder, scaled close to a requested size. It decodes twice:
 * the first pass reads only the bounds to pick a sample size, and the second decodes the pixels at
 * that size.
 */
package pl.wm.coreguide.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import pl.wm.coreguide.metadatainfo.MetadataInfo;
import pl.wm.coreguide.other.Operations;

public class CGResourceUtils
{
    public static Bitmap bitmapForPath(Context context, String path, int width, int height)
    {
        return CGResourceUtils.decodeSampledBitmapFromResource(context, path, width, height);
    }


    public static Bitmap decodeSampledBitmapFromResource(Context context, String pathName, int reqWidth, int reqHeight)
    {
        // pathName is relative to this folder, so a.png resolves to
        // data/data/<package>/temp<appID>/a.png.
        String folder = "data/data/" + context.getPackageName() + "/temp" + MetadataInfo.appID(context) + "/";

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile allocates no pixels and only fills in outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(folder + pathName, options);

        options.inSampleSize = Operations.calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(folder + pathName, options);
    }
}
