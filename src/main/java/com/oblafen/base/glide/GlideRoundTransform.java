/*
 * Rounds the corners of images loaded through Glide. transform first center-crops the decoded
 * bitmap to the requested output size, then roundCrop paints that bitmap through a shader onto a
 * new ARGB_8888 bitmap as one rounded rectangle. The radius is fixed in pixels at construction and
 * is also written into the disk cache key.
 */
package com.oblafen.base.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 添加圆角
 */

public class GlideRoundTransform extends BitmapTransformation {

     /**
      * Held per instance, so each transformation keeps the radius it was constructed with.
      */
     private float radius;//图片圆角的弧度

    /**
     *@param dp 图片圆角的弧度
     */
    public GlideRoundTransform(int dp) {
         super();
         // Converts dp to pixels with the system display density rather than an app context, e.g.
         // density 3.0 and dp 4 give a radius of 12 px.
         float density = Resources.getSystem().getDisplayMetrics().density;
         radius = density * dp;
     }

    /**
     * Defaults to a 4 dp radius.
     */
    public GlideRoundTransform() {
         this(4);
     }
     @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
         return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
     }

     /**
      * Returns null when the cropped source is null; otherwise the result has the same size as the
      * source.
      */
     private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
         if (source == null) return null;

         // Reuses a pooled bitmap of the exact size when one is available, and allocates a new one
         // otherwise.
         Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
         if (result == null) {
             result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
         }
         Canvas canvas = new Canvas(result);
         Paint paint = new Paint();
         // The shader maps source pixels at the same coordinates, and the rectangle equals the
         // source bounds, so the image is drawn unscaled and only the corners are cut.
         paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
         paint.setAntiAlias(true);
         RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
         canvas.drawRoundRect(rectF, radius, radius, paint);
         return result;
     }


     /**
      * Writes the class identity and the radius, so both take part in the disk cache key.
      */
     @Override
     public void updateDiskCacheKey(MessageDigest messageDigest) {
         // With a 12 px radius the key text ends in "12.0", so each radius gets its own cache
         // entry.
         messageDigest.update(("com.oblafen.base.glide.GlideRoundTransform" + radius).getBytes(Key.CHARSET));
     }
 }
