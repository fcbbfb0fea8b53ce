/*
 * Shrinks image files on decode: decodeSampledBitmap reads only the bounds, passes them with a
 * target box to calculateInSampleSize, then decodes again at that sample factor. Failures return 1
 * or null instead of throwing.
 */
package com.alnora.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils
{
	public static int calculateInSampleSize(BitmapFactory.Options options, float fImageWidth, float fImageHeight) 
	{
		try
		{
			float fRawHeight = options.outHeight;
			float fRawWidth = options.outWidth;

			int inSampleSize = 1;
			int widthRatio = 1;
			int heightRatio = 1;

			// The ratios are computed only when a side exceeds the target, and the smaller rounded
			// ratio wins: raw height 300 and width 400 against 100x100 give round(3.0)=3 and
			// round(4.0)=4, so 3.
			if(fRawHeight > fImageHeight || fRawWidth > fImageWidth) 
			{
				heightRatio = Math.round(fRawHeight/fImageHeight);
				widthRatio = Math.round(fRawWidth/fImageWidth);
			}

			if(heightRatio < widthRatio)
				inSampleSize = heightRatio;
			else
				inSampleSize = widthRatio;

			return inSampleSize;
		}
		catch (Exception oDecodeError)
		{
			
		}
		return 1;
	}

	public static Bitmap decodeSampledBitmap(String pathName)
	{

		Bitmap oImageBitmap = null;

		try
		{
			File oImageFile = new File(pathName);
			
			if(oImageFile.exists())
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();  
				opts.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(pathName,opts);

				int nRawHeight = opts.outHeight;  
				int nRawWidth = opts.outWidth;  
				// integer division: the ratio is truncated before it is used
				float fRatio = nRawHeight/nRawWidth;
				// A truncated ratio above 1 means height is at least twice the width; otherwise
				// the box is 100 by width/height*100, so 300 high by 400 wide gives 0 here, then
				// 400/300=1 and a 100x100 target.
				if(fRatio > 1)
				{
					opts.inSampleSize = calculateInSampleSize(opts, fRatio * 100, 100);
				}
				else
				{
					opts.inSampleSize = calculateInSampleSize(opts, 100, nRawWidth/nRawHeight * 100);
				}

				// The first decode only filled outHeight and outWidth; clearing the flag makes
				// this call return pixels.
				opts.inJustDecodeBounds = false;
				oImageBitmap = BitmapFactory.decodeFile(pathName,opts);
			}
		}
		catch (Exception oDecodeError)
		{
			
		}

		return oImageBitmap;
	}

}
