/*
 * Static Android bitmap helpers that share no state. They encode to PNG bytes, scale or
 * scale-then-rotate, stamp centered text and a corner image onto a copy, and load images from
 * assets or files. They also save as JPEG or PNG over a white background, insert into the media
 * store, and resize until the pixel count is under or over a limit. loadBitmap picks the asset
 * loader or the file loader by path prefix, and the String file loader hands off to the File one,
 * so both file routes share one decode path.
 */
package com.welsarex.zen.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {  
    /** 
     * bitmap 转成 byte数组 
     */  
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(CompressFormat.PNG, 100, output);  
        // Recycling runs only after compress has read the pixels. When needRecycle is true, the
        // caller must not use bmp again.
        if (needRecycle) {  
            bmp.recycle();  
        }  
  
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
        return result;  
    }
    
    
    /**
     * X and Y scale independently, so the aspect ratio changes unless the targets keep it; e.g.
     * 200x100 to 100x100 gives scales 0.5 and 1.0. The final true turns on filtering.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth  = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }
    
    
    
    /**
     * 先缩放到指定宽高，再顺时针旋转90度
     */
    public static Bitmap rotateImg90(Bitmap input, int newWidth, int newHeight){
        final Matrix matrix = new Matrix();
        matrix.postRotate(90);  //旋转角度
        // Scaling runs before rotation, so newWidth and newHeight describe the unrotated image and
        // the result has them swapped; e.g. a 300x200 target comes back 200x300.
        Bitmap input2 = Bitmap.createScaledBitmap(input, newWidth, newHeight, true);
        Bitmap resizeBmp = Bitmap.createBitmap(input2, 0, 0, input2.getWidth(), input2.getHeight(), matrix, true);        
        return resizeBmp;
    }
    
    
    /**
     * 在图片上绘画文字和图片
     */
    public static Bitmap createWatermark(Context context, Bitmap bitmap, String text, Bitmap image) {
        return createWatermark(context, bitmap, text, image, Color.WHITE);
    }

    /**
     * 在图片上绘画文字和图片
     */
    public static Bitmap createWatermark(Context context, Bitmap bitmap, String text, Bitmap image, int color) {
        // whether empty text and image
        if (TextUtils.isEmpty(text) && image == null) {
            // Here, and below when the text or image is wider than the base, the input itself is
            // returned rather than a copy, so callers cannot count on receiving a new bitmap.
            return bitmap;
        }

        // get bitmap basic size
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();

        // create bitmap
        Bitmap mBmp = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
        Canvas mCv = new Canvas(mBmp);
        mCv.drawBitmap(bitmap, 0, 0, null);

        // draw text
        int mTxtY = mHeight;
        if (!TextUtils.isEmpty(text)) {
            Paint mPt = new Paint();
            Rect mRt = new Rect();

            // 计算文字字体大小 并 测量
            mPt.setTextSize(mWidth / 29);
            mPt.setShadowLayer(0.5f, 0f, 1f, Color.BLACK);
            mPt.setAntiAlias(true);
            // Bounds are measured at the size set above, which is width / 29 with integer
            // division; e.g. a bitmap 580 px wide gives size 20.
            mPt.getTextBounds(text, 0, text.length(), mRt);

            // 绘画文字
            mPt.setColor(color);
            if (mRt.width() > mWidth) { return bitmap; }  // 单行字体长度大于显示长度
            
            // X centers the measured width with integer math; e.g. 580 wide and 200 of text gives
            // 290 - 100 = 190. Y puts the baseline one text height above the bottom, then a fixed
            // 12 pixels lower.
            float mTxtX = mWidth / 2 - mRt.width() / 2;   // 字码坐标
            mTxtY   = mHeight - mRt.height() + 12;       // 字码绘画底线
            mCv.drawText(text, mTxtX, mTxtY, mPt);        // 绘画部分文字
        }

        // draw image
        if (image != null) {
            if (image.getWidth() > mWidth) { return bitmap; }  // 图片长度大于显示长度
            // The image sits 10 pixels in from the right edge and 70 pixels above mTxtY. It
            // therefore follows the text baseline when text was drawn and the bottom edge
            // otherwise.
            mCv.drawBitmap(image, mWidth  - image.getWidth() - 10, mTxtY - image.getHeight() - 70, null);  // 绘画图片
        }

        mCv.save();
        mCv.restore();

        return mBmp;
    }
    

    
    /**
     * fileName is relative to the assets root. A missing asset is logged and gives null, an
     * undecodable stream also gives null, and the stream is closed in finally either way.
     */
    public static Bitmap loadImageFromAssetsFile(Context context, String fileName){
     Bitmap image = null;
     AssetManager am = context.getResources().getAssets();
     InputStream is = null;
     try{
            is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
     }catch(IOException e){
      e.printStackTrace();
     }finally {
    	 if (is != null) {
    		 try {
    			 is.close();
    		 } catch (IOException e) {
    			 e.printStackTrace();
    		 }
    	 }
     }
     return image;
    }
    
    
    public static Bitmap loadImageFromFile(File file){
     Bitmap image = null;
     FileInputStream fis = null;
     try{    
      fis = new FileInputStream(file);
      image = BitmapFactory.decodeStream(fis);
     }catch(IOException e){
      e.printStackTrace();
     }finally{
    	 if (fis != null) {
    		 try {
    			 fis.close();
    		 } catch (IOException e) {
    			 e.printStackTrace();
    		 }
    	 }
     }
     return image;
    }
    
    
    
    public static Bitmap loadImageFromFile(String filename){
    	
    	File file = new File(filename);
    	return loadImageFromFile(file);
    }
    


    
    /**
     * Drawing onto an opaque white canvas first makes transparent areas of the source come out
     * white, since JPEG stores no alpha.
     */
    public static void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888 );
        Canvas cv = new Canvas( newBitmap );
        cv.drawColor(Color.WHITE);
        cv.drawBitmap( bitmap, 0, 0, null );
        OutputStream outStream = null;
        outStream = new FileOutputStream( file );
        newBitmap.compress( CompressFormat.JPEG, 100, outStream );
        outStream.close();
    }
    

    
    public static void saveBitmapToPNG(Bitmap bitmap, File file) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888 );
        Canvas cv = new Canvas( newBitmap );
        cv.drawColor(Color.WHITE);
        cv.drawBitmap( bitmap, 0, 0, null );
        OutputStream outStream = null;
        outStream = new FileOutputStream( file );
        newBitmap.compress( CompressFormat.PNG, 100, outStream );
        outStream.close();
    }    

    
    // 路径含 file:///android_asset/ 时从 assets 加载，否则从文件加载
    public static Bitmap loadBitmap(Context context, String path) {
    	Bitmap bitmap   = null;
    	
    	if(path.indexOf("file:///android_asset/") >=0) {
    		bitmap = BitmapUtils.loadImageFromAssetsFile(context, path.replaceAll("file:///android_asset/", ""));
    	}else {
    		bitmap = BitmapUtils.loadImageFromFile(path);
    	}
    			
    	return   bitmap;
    }

    
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(CompressFormat.JPEG, 100, bytes);
        // insertImage stores the bitmap in the shared image collection under the title "Title" and
        // returns its URI as a string, or null on failure, which is passed on as a null Uri.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }
    
    
    public static Bitmap scaleBitmapIfTooLarge(Bitmap bitmap, float scaleFactorFromHeap) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();

      float oneDimensionScaleFactor = 1;
      // 允许的最大字节数：1024 * 1024 * 100 除以 scaleFactorFromHeap
      if (scaleFactorFromHeap < 1)
         scaleFactorFromHeap = 1;
      // The budget is 100 MiB (104,857,600 bytes) divided by the factor; factors below 1 are
      // raised to 1, so the budget never goes above 100 MiB.
      int areaCoverage = (int) ((1024.0f * 1024.0f * 100.0f) / scaleFactorFromHeap);

      float imageArea = height * width * 4;
      // Bytes are estimated at 4 per pixel, and each pass multiplies the linear factor by 1.2,
      // which divides the estimate by 1.44. E.g. 8000x6000 is 192,000,000 bytes: 1.2 gives
      // 133,333,333 and 1.44 gives about 92,592,593, under budget, so the loop stops at 1.44.
      while (true) {
         float areaSize = imageArea / (oneDimensionScaleFactor * oneDimensionScaleFactor);
         if (areaSize <= areaCoverage) {
            break;
         }
         oneDimensionScaleFactor *= 1.2f;
      }
      // if you need a scale of 4 then the imageArea needs to be 16 times
      // smaller
      // so the one dimension scale factor needs to be 4

      if (oneDimensionScaleFactor > 1) {
         Matrix mat = new Matrix();
         // One factor on both axes keeps the aspect ratio; e.g. 1.44 turns 8000x6000 into about
         // 5556x4167, with filtering off.
         mat.setScale(1 / oneDimensionScaleFactor, 1 / oneDimensionScaleFactor);
         bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, false);
      }
      return bitmap;
   }

    // 将像素数过少的图片放大到至少 maxpixels 个像素
    public static Bitmap scaleBitmapIfTooSmall(Bitmap bitmap, int maxpixels) {
    	if (maxpixels > 13107200) maxpixels = 13107200;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float oneDimensionScaleFactor = 1;
        float areaCoverage = 1.0f;
        areaCoverage = (float)maxpixels/1.0f;

        float imageArea = height * width;
        // Mirror of the shrink loop: the factor grows by 1.2 until width*height times its square
        // reaches maxpixels. E.g. 100x100 toward 20000 goes 10000, 14400, 20736 and stops at 1.44.
        // A target that is already met leaves the factor at 1, and the input is returned.
        while (true) {
           float areaSize = imageArea * (oneDimensionScaleFactor * oneDimensionScaleFactor);
           if (areaSize >= areaCoverage) {
              break;
           }
           oneDimensionScaleFactor *= 1.2f;
        }
  
        if (oneDimensionScaleFactor > 1) {
           Matrix mat = new Matrix();
           mat.setScale(oneDimensionScaleFactor, oneDimensionScaleFactor);
           bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, false);
        }
        return bitmap;
     }
}
